package com.wellero.restapi.apimodels;

/**
 * The bank entry of the net-banking list: the bank's name, its logo (a drawable id) and its code.
 */
public class BanklistModel {

    private String bankName;
    private int bankimage;
    private String bankCode;

    public BanklistModel(String bankName, int bankimage, String bankCode) {
        this.bankName = bankName;
        this.bankimage = bankimage;
        this.bankCode = bankCode;
    }

    public String getBankName() { return bankName; }
    public int getBankimage() { return bankimage; }
    public String getBankCode() { return bankCode; }
}
