/*
 * Carries one purchase as a mutable bean with plain getters and setters, and checks nothing beyond
 * isTradeInfoReady. GamePayment stores the current instance and passes it along with the purchase
 * result, so fields set later still show up in that report.
 */
package com.meltalix.support.beans;

import com.meltalix.support.utils.FormatUtil;

/** One purchase: the product, the role that buys it and the platform order made for it. */
public class TradeInfo {
    /**
     * The amount is kept as text and passed on exactly as given, e.g. "4.99", with no rounding.
     */
    private String amount;
    private String productId;
    private String productName;
    private String cpOrderInfo;
    private boolean sandBox;
    private String otherParam;
    private int flag;
    private String serverId;
    private String roleId;
    private int roleLevel;
    private int vipLevel;
    private String purchaseType;
    private String eglsOrderInfo;
    private int googlePlayRequestCode;
    private int onestoreRequestCode;

    /** A trade can be paid once it names a product and an amount. */
    public boolean isTradeInfoReady() {
        // Both must be non-empty: productId "gem_100" with amount "" is not ready, and the role,
        // server and order fields are not checked.
        return !FormatUtil.isEmpty(productId) && !FormatUtil.isEmpty(amount);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCpOrderInfo() {
        return cpOrderInfo;
    }

    public void setCpOrderInfo(String cpOrderInfo) {
        this.cpOrderInfo = cpOrderInfo;
    }

    public boolean isSandBox() {
        return sandBox;
    }

    public void setSandBox(boolean sandBox) {
        this.sandBox = sandBox;
    }

    public void setOtherParam(String otherParam) {
        this.otherParam = otherParam;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getEglsOrderInfo() {
        return eglsOrderInfo;
    }

    public void setEglsOrderInfo(String eglsOrderInfo) {
        this.eglsOrderInfo = eglsOrderInfo;
    }

    public int getGooglePlayRequestCode() {
        return googlePlayRequestCode;
    }

    public void setGooglePlayRequestCode(int googlePlayRequestCode) {
        this.googlePlayRequestCode = googlePlayRequestCode;
    }

    public void setOnestoreRequestCode(int onestoreRequestCode) {
        this.onestoreRequestCode = onestoreRequestCode;
    }
}
