/*
 * Holds one questionnaire question. Every field is final except selected, so the user's choices
 * can be changed or replaced after construction.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

/**
 * One question of the risk questionnaire: its kind (0 single choice, 1 multiple choice), number,
 * text, options with the user's choices, and the answers preset by the server (read-only).
 */
final class Question {
    final int kind;
    final String code;
    final String text;
    final int optionCount;
    final String[] options;
    boolean[] selected;
    final String presetAnswers;

    Question(int kind, String code, String text, int optionCount, String[] options, boolean[] selected, String presetAnswers) {
        this.kind = kind;
        this.code = code;
        this.text = text;
        this.optionCount = optionCount;
        this.options = options;
        this.selected = selected;
        this.presetAnswers = presetAnswers;
    }

    /**
     * Any kind other than 1 counts as single choice, so an unknown kind is treated like kind 0.
     */
    boolean isSingleChoice() {
        return kind != 1;
    }
}
