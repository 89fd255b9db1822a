/*
 * Receives a consent form once it has loaded.
 */
package consent;

public interface FormLoadSuccessListener {
   void onConsentFormLoadSuccess(LoadedForm form);
}
