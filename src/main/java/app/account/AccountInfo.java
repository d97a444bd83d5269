/*
 * Holds one account's identity, login and profile data as a Serializable bean. The setters for
 * user account, password, phone and email take an isEncode flag and, when it is true, store the
 * DESUtil.enCode result. The display getters always run those fields through DESUtil.deCode, test
 * the result with FormatUtil as a phone number or an email, and mask or reformat it. For phone
 * numbers outside CN publishing, the first five characters are split off as a country code and
 * shown as "+code number".
 */
package app.account;

import com.meltalix.support.components.GameSupport;
import com.meltalix.support.utils.DESUtil;
import com.meltalix.support.utils.FormatUtil;

import java.io.Serializable;

/**
 * 保存账户信息
 */

public class AccountInfo implements Serializable {

    private String loginType;

    /**
     * Compared by exact string equality against single-digit strings in the isTypeX checks.
     */
    private String accountType;// 账户类型
    private String contact;
    private String remark;
    private String company;
    private String name;
    private String email;// 邮箱
    private String userAccount;
    private String encryptedPhone;// 加密电话
    private String serverName;
    private String city;//市
    private String roleName;
    private String eglsUid;
    private String eglsToken;
    private String password;
    private String channelUid;
    private int age;// 年龄
    private int roleBalance;
    private String channelToken;// 用户 token
    private int points;
    private int loginCount = 0;

    public String getAccountType() {
        return accountType;
    }

    public void setChannelToken(String channelToken) {

        this.channelToken = channelToken;
    }

    /**
     * getUserAccountForDisplay and getMaskedContact always decode this field, so a value stored
     * with isEncode false still goes through DESUtil.deCode when read.
     */
    public void setUserAccount(String userAccount, boolean isEncode) {
        if (isEncode) {
            this.userAccount = DESUtil.enCode(userAccount);
        } else {
            this.userAccount = userAccount;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getName() {
        return name;
    }

    public String getEglsToken() {
        return eglsToken;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getContact() {
        return contact;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCompany() {
        return company;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getPassword() {
        return password;
    }

    public int getPoints() {
        return points;
    }

    /**
     * All isTypeX checks call equals on accountType, so they throw NullPointerException until
     * setAccountType has stored a non-null value.
     */
    public boolean isTypeSix() {
        return accountType.equals("6");
    }


    public boolean isTypeOne() {
        return accountType.equals("1");
    }

    public boolean isTypeThree() {
        return accountType.equals("3");
    }

    public boolean isTypeNine() {
        return accountType.equals("9");
    }

    public boolean isTypeTwo() {
        return accountType.equals("2");
    }


    public boolean isTypeZero() {
        return accountType.equals("0");
    }

    public boolean isTypeEight() {
        return accountType.equals("8");
    }

    public boolean isTypeFive() {
        return accountType.equals("5");
    }

    public boolean isTypeFour() {
        return accountType.equals("4");
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    // Play Games achievements follow a Google account
    public boolean isAchievementEnabled() {
        return isTypeTwo();
    }

    // A guest account is bound to a channel before the user center opens
    public boolean isBindRequired() {
        return isTypeZero();
    }

    // In single-bind mode only a guest account can still be bound
    public boolean isChannelBindAvailable() {
        return isTypeZero();
    }

    /**
     * 获取 +国家码 电话号码
     *
     * @param isHide               是否需要隐藏号码
     * @param defaultPhoneNumberIf 解密结果不是电话号码时, 需要展示的号码
     * @return 需要展示的电话号码
     */
    public String getFormattedPhone(boolean isHide, String defaultPhoneNumberIf) {
        // If the decoded text is not a phone number, the caller's default is returned unchanged,
        // so a stored email or undecodable value never leaks out here.
        String decodeNum = DESUtil.deCode(encryptedPhone);

        if (FormatUtil.isPhoneNumber(decodeNum)) {

            if (!GameSupport.getInstance().isCNPublishment()) {

                // The decoded number must be at least five characters, or substring throws. For
                // example, "000447700900123" splits into "00044" and "7700900123". The prefix goes
                // through FormatUtil.deleteFrontZero before the "+" is added.
                String countryCode = decodeNum.substring(0, 5);// 国家码
                String phoneNum = decodeNum.substring(5, decodeNum.length());// 号码
                if (isHide) phoneNum = FormatUtil.hidePhoneNumber(phoneNum);// 隐藏号码
                defaultPhoneNumberIf = "+" + FormatUtil.deleteFrontZero(countryCode) + " "
                        + phoneNum;// +国家码 电话号码
            } else if (isHide) {
                defaultPhoneNumberIf = FormatUtil.hidePhoneNumber(decodeNum);
            } else {
                defaultPhoneNumberIf = decodeNum;
            }
        }

        return defaultPhoneNumberIf;
    }

    /**
     * With isEncode true only the encoded form is kept. getPassword returns it as stored and never
     * decodes it.
     */
    public void setPassword(String password, boolean isEncode) {
        if (isEncode) {
            this.password = DESUtil.enCode(password);
        } else {
            this.password = password;
        }

    }

    public void setEglsToken(String eglsToken) {
        this.eglsToken = eglsToken;
    }

    public void setEglsUid(String eglsUid) {
        this.eglsUid = eglsUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEglsUid() {
        return this.eglsUid;
    }

    /**
     * A null or empty remark is returned as "", so callers never receive null from this getter.
     */
    public String getRemark() {

        if (FormatUtil.isEmpty(this.remark))
            return "";

        return this.remark;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCity() {
        return this.city;
    }

    public int getAge() {
        return this.age;
    }


    /**
     * Unlike getFormattedPhone, the country code prefix is optional here and emails are masked
     * too. Text that is neither a phone number nor an email is returned decoded and unmasked
     * rather than replaced by a default.
     */
    public String getUserAccountForDisplay(boolean isHide, boolean withCountryCode) {
        String strPhone = DESUtil.deCode(userAccount);

        if (FormatUtil.isPhoneNumber(strPhone)) {
            // 非大陆
            if (!GameSupport.getInstance().isCNPublishment()) {
                String strCountryCode = strPhone.substring(0, 5);// 国家码
                strPhone = strPhone.substring(5,
                        strPhone.length());// 号码
                // 隐藏电话号码
                if (isHide) {
                    strPhone = FormatUtil.hidePhoneNumber(strPhone);
                }
                // 手机号前面是否加国家码
                if (withCountryCode) {
                    strPhone = "+" + FormatUtil.deleteFrontZero(strCountryCode) + " "
                            + strPhone;// +国家码 电话号码
                }

            } else if (isHide) {
                strPhone = FormatUtil.hidePhoneNumber(strPhone);
            }
        } else if (FormatUtil.isEmail(strPhone)) {
            if (isHide) {
                strPhone = FormatUtil.hideEmail(strPhone);
            }
        }

        return strPhone;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getEncryptedPhone() {
        return this.encryptedPhone;
    }

    public String getChannelToken() {
        return this.channelToken;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * getFormattedPhone always decodes this field. A value passed with isEncode false must
     * therefore already be in encoded form for the phone check to succeed.
     */
    public void setEncryptedPhone(String encryptedPhone, boolean isEncode) {
        if (isEncode) {
            this.encryptedPhone = DESUtil.enCode(encryptedPhone);
        } else {
            this.encryptedPhone = encryptedPhone;
        }
    }

    public String getEmail() {
        return this.email;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * 获取解密后的邮箱, 可选择隐藏显示
     * </p><strong>注意:</strong> 该方法不是直接返回保存的email数据(请使用 {@link #getEmail()} 获取)
     *
     * @param isHide                  是否需要隐藏邮箱
     * @param defaultStrEmailIfEncode 解密结果不是邮箱时返回该值
     * @return 返回隐藏后的邮箱或明文邮箱
     */
    public String getMaskedEmail(boolean isHide, String defaultStrEmailIfEncode) {
        // Any decoded text that is not an email yields defaultStrEmailIfEncode, including when the
        // field was never set.
        String strEmail = DESUtil.deCode(email);

        if (FormatUtil.isEmail(strEmail)) {
            if (isHide) {
                strEmail = FormatUtil.hideEmail(strEmail);
            }

            return strEmail;
        }

        return defaultStrEmailIfEncode;
    }

    /**
     * Pass isEncode true for a plain address. getMaskedEmail decodes before checking the email
     * format.
     */
    public void setEmail(String email, boolean isEncode) {
        if (isEncode) {
            this.email = DESUtil.enCode(email);
        } else {
            this.email = email;
        }
    }

    /**
     * contact is used as plain text and is not decoded. It is formatted as a phone number only
     * when it also equals the decoded userAccount.
     */
    public String getMaskedContact(boolean isHide) {
        String returnStr = this.contact;

        // A phone-like contact that differs from the account fails this test. It then fails the
        // email test and is returned unmasked.
        if (FormatUtil.isPhoneNumber(returnStr)
                && returnStr.equals(DESUtil.deCode(userAccount))) {

            // 非大陆
            if (!GameSupport.getInstance().isCNPublishment()) {
                // Unlike getUserAccountForDisplay, the non-CN branch always prepends "+code ",
                // whatever isHide is.
                String strCountryCode = returnStr.substring(0, 5);// 国家码
                returnStr = returnStr.substring(5, returnStr.length());// 号码
                // 隐藏电话号码
                if (isHide) returnStr = FormatUtil.hidePhoneNumber(returnStr);

                // 手机号前面加国家码
                returnStr = "+" + FormatUtil.deleteFrontZero(strCountryCode) + " " + returnStr;// +国家码 电话号码

            } else if (isHide) {
                // 隐藏电话号码
                returnStr = FormatUtil.hidePhoneNumber(returnStr);
            }
        } else if (FormatUtil.isEmail(returnStr)) {
            if (isHide) {
                returnStr = FormatUtil.hideEmail(returnStr);
            }
        }

        return returnStr;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

}
