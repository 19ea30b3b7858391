/*
 * An immutable record of one agreement: its four strings are set once by the constructor and read
 * through getters. Being Serializable, with only String fields, it can be put whole into an Intent
 * or Bundle and passed between screens.
 */
package com.android.dazhihui.ui.delegate.domain;

import java.io.Serializable;

/**
 * One agreement of a product to sign: its document ("title\2id\2type\2url"), the server's call
 * argument, and the product's company and code.
 */
public class FundCommitmentData implements Serializable {
    private final String generalInfo;
    private final String callArg;
    private final String qsCode;
    private final String fundCode;

    public FundCommitmentData(String generalInfo, String callArg, String qsCode, String fundCode) {
        this.generalInfo = generalInfo;
        this.callArg = callArg;
        this.qsCode = qsCode;
        this.fundCode = fundCode;
    }

    public String getGeneralInfo() {
        return generalInfo;
    }

    public String getCallArg() {
        return callArg;
    }

    public String getQsCode() {
        return qsCode;
    }

    public String getFundCode() {
        return fundCode;
    }
}
