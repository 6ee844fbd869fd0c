/*
 * Holds one transaction record decoded by Gson from its JSON keys: amount and status, payer
 * contact details, ten numbered udf fields, error data, and card and bank details. Every field is
 * a String, so amounts need parsing before arithmetic. Getters exist for addedon, amount,
 * cardType, status and txnid.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionPojo {
    /**
     * amount arrives as text, so equals() treats "100.00" and "100" as different values; a numeric
     * comparison needs parsing first.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("productinfo")
    @Expose
    private String productinfo;
    /**
     * hash and key are carried exactly as received; this class neither computes nor checks them.
     */
    @SerializedName("hash")
    @Expose
    private String hash;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("txnid")
    @Expose
    private String txnid;
    /**
     * udf1 to udf10 map one to one onto the keys udf1 to udf10 and are kept only as given.
     */
    @SerializedName("udf1")
    @Expose
    private String udf1;
    @SerializedName("udf2")
    @Expose
    private String udf2;
    @SerializedName("udf3")
    @Expose
    private String udf3;
    @SerializedName("udf4")
    @Expose
    private String udf4;
    @SerializedName("udf5")
    @Expose
    private String udf5;
    @SerializedName("udf6")
    @Expose
    private String udf6;
    @SerializedName("udf7")
    @Expose
    private String udf7;
    @SerializedName("udf8")
    @Expose
    private String udf8;
    @SerializedName("udf9")
    @Expose
    private String udf9;
    @SerializedName("udf10")
    @Expose
    private String udf10;
    @SerializedName("surl")
    @Expose
    private String surl;
    @SerializedName("furl")
    @Expose
    private String furl;
    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("error_Message")
    @Expose
    private String errorMessage;
    @SerializedName("PG_TYPE")
    @Expose
    private String pgType;
    @SerializedName("addedon")
    @Expose
    private String addedon;
    @SerializedName("bank_ref_num")
    @Expose
    private String bankRefNum;
    @SerializedName("cardnum")
    @Expose
    private String cardnum;
    /**
     * net_amount_debit is a separate key from amount and, like it, is kept as text.
     */
    @SerializedName("net_amount_debit")
    @Expose
    private String netAmountDebit;
    @SerializedName("easepayid")
    @Expose
    private String easepayid;
    @SerializedName("name_on_card")
    @Expose
    private String nameOnCard;
    @SerializedName("cardCategory")
    @Expose
    private String cardCategory;
    @SerializedName("cash_back_percentage")
    @Expose
    private String cashBackPercentage;
    @SerializedName("deduction_percentage")
    @Expose
    private String deductionPercentage;
    @SerializedName("unmappedstatus")
    @Expose
    private String unmappedstatus;
    @SerializedName("issuing_bank")
    @Expose
    private String issuingBank;
    @SerializedName("upi_va")
    @Expose
    private String upiVa;
    @SerializedName("bankcode")
    @Expose
    private String bankcode;
    @SerializedName("payment_source")
    @Expose
    private String paymentSource;
    @SerializedName("card_type")
    @Expose
    private String cardType;
    @SerializedName("bank_name")
    @Expose
    private String bankName;
    @SerializedName("merchant_logo")
    @Expose
    private String merchantLogo;

    /**
     * Returns the raw string the server sent; no date parsing happens here.
     */
    public String getAddedon() {
        return addedon;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardType() {
        return cardType;
    }

    public String getStatus() {
        return status;
    }

    public String getTxnid() {
        return txnid;
    }
}
