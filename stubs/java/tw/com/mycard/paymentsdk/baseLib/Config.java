package tw.com.mycard.paymentsdk.baseLib;

/**
 * Stand-in for the MyCard payment SDK's Config: the result extra of the pay screen.
 */
public class Config {
    public static final String PaySDK_Result = "PaySDK_Result";
}
