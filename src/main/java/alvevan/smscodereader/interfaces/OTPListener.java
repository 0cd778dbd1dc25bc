/*
 * Callback contract: an implementer receives SMS text through its single otpReceived method.
 */
package alvevan.smscodereader.interfaces;

public interface OTPListener {
    public void otpReceived(String smsText);
}
