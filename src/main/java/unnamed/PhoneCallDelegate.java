/*
 * Places phone calls either through the connected head unit's SDK or locally via an ACTION_CALL
 * intent after the user confirms in a dialog. As a PhoneStateListener it tracks whether the SIM is
 * ready and in service. placeCall refuses with an error prompt while a call is active or while
 * that flag is false. Dialogs go through the owner's DialogController, and the open one is kept so
 * stopListening can close it. Until startListening has run and a service-state callback arrives,
 * the flag stays false and every call is refused.
 */
package unnamed;

import com.bosch.myspin.disconnected.AppPreferences;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bosch.myspin.disconnected.AppPreferences;

public class PhoneCallDelegate extends PhoneStateListener {
   private final DialogController callbacks;
   private Dialog2 dialog;
   /**
    * Set on the telephony callback thread and read in placeCall, hence volatile.
    */
   private volatile boolean simReady;
   private final Context context;

   /**
    * Example: "(030) 12-34 5" becomes "03012345"; a leading + is kept.
    */
   private static String stripNumber(String s) {
      return s.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
   }

   private void dismissDialog(Dialog2 d, int which) {
      this.callbacks.closeDialog(d);
      this.dialog = null;
   }

   /**
    * Runs on confirm. The permission is checked again; if it is missing, nothing is dialed,
    * recorded or reported to the listener, but the dialog still closes.
    */
   private void startCall(String num, String desc, CallResultListener listener, Dialog2 d, int which) {
      if(ContextCompat.checkSelfPermission(this.context, "android.permission.CALL_PHONE") == 0) {
         Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + stripNumber(num)));
         this.context.startActivity(intent);
         this.recordCall(desc, num);
         if(listener != null) {
            listener.onCallStarted();
         }
      }

      this.callbacks.closeDialog(d);
      this.dialog = null;
   }

   private void dismissPrompt(Dialog2 d, int which) {
      this.callbacks.closeDialog(d);
      this.dialog = null;
   }

   private void showCallDialog(String desc, String num, CallResultListener listener) {
      AlertDialogBuilder.Callback onNo = (d, which) -> this.dismissDialog(d, which);
      AlertDialogBuilder.Callback onOk = (d, which) -> this.startCall(num, desc, listener, d, which);
      this.dialog = this.callbacks.showConfirmation(num, onNo, onOk);
   }

   private void showErrorDialog(String msg) {
      AlertDialogBuilder.Callback onOk = (d, which) -> this.dismissPrompt(d, which);
      this.dialog = this.callbacks.showPrompt(msg, onOk);
   }

   /**
    * Stores the call with an id looked up for the number; both the SDK route and local dialing
    * call it.
    */
   private void recordCall(String desc, String num) {
      int callId = CallIdHelper.lookupId(this.context, num);
      CallRecordStore.getInstance(this.context).addRecord(desc, num, callId);
   }

   public PhoneCallDelegate(Context context, DialogController callbacks) {
      this.context = context;
      this.callbacks = callbacks;
   }

   public void callNumber(String desc, String num) {
      this.placeCall(desc, num, null);
   }

   /**
    * Only the first two checks show an error prompt; SDK failures are just logged.
    */
   public void placeCall(String desc, String num, final CallResultListener listener) {
      int state = ((TelephonyManager)this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
      if(state != TelephonyManager.CALL_STATE_IDLE) {
         this.showErrorDialog(this.context.getString(StringIds.errorCallInProgress));
         Log.i("MySpin:PhoneCallDeleg.", "Initiate phone call failed due to call already in progress!");
      } else if(!this.simReady) {
         this.showErrorDialog(this.context.getString(StringIds.errorNoMobileNetwork));
         Log.i("MySpin:PhoneCallDeleg.", "Initiate phone call failed due to SIM not ready or no mobile network available!");
      } else {
         // Only the break reaches listener.onCallStarted() and every other path returns, so this
         // notifies just for a successful SDK call with a non-null listener. Local calls notify
         // later, in startCall.
         notifyListener: {
            try {
               // Calls go through the connected head unit unless local calling is enabled
               if(!AppPreferences.getInstance(this.context).isLocalCallingEnabled() && com.bosch.myspin.serversdk.ServerSdk.getInstance().canInitiatePhoneCall()) {
                  if(!com.bosch.myspin.serversdk.ServerSdk.getInstance().initiatePhoneCall(desc, stripNumber(num))) {
                     Log.w("MySpin:PhoneCallDeleg.", "Initiate phone call failed due to no mySPIN connection!");
                     return;
                  }

                  this.recordCall(desc, num);
                  if(listener == null) {
                     return;
                  }
                  break notifyListener;
               }

               // Without the permission no confirmation is offered; the prompt below names the
               // missing permission instead.
               if(ContextCompat.checkSelfPermission(this.context, "android.permission.CALL_PHONE") == 0) {
                  this.showCallDialog(desc, num, listener);
                  return;
               }

               Log.w("MySpin:PhoneCallDeleg.", "Initiate phone call failed due to missing phone permission!");
               String permissionName = this.context.getString(StringIds.phonePermissionName);
               this.showErrorDialog(this.context.getString(StringIds.errorPermissionMissing, permissionName));
            } catch (com.bosch.myspin.serversdk.ServerSdkException ex) {
               Log.e("MySpin:PhoneCallDeleg.", "Could not initiate phone call on MySpinSdk!", ex);
               return;
            }

            return;
         }

         listener.onCallStarted();
      }
   }

   /**
    * Flag 1 is LISTEN_SERVICE_STATE, so only onServiceStateChanged is delivered.
    */
   public void startListening() {
      ((TelephonyManager)this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(this, 1);
   }

   /**
    * Flag 0 (LISTEN_NONE) unregisters this listener; a dialog that is still showing is closed too.
    */
   public void stopListening() {
      ((TelephonyManager)this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(this, 0);
      if(this.dialog != null && this.dialog.isShowing()) {
         this.callbacks.closeDialog(this.dialog);
         this.dialog = null;
      }
   }

   @Override
   public void onServiceStateChanged(ServiceState serviceState) {
      // Both must hold; a ready SIM that is out of service leaves calls refused.
      if(((TelephonyManager)this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY && serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
         this.simReady = true;
      } else {
         this.simReady = false;
      }

   }

   /**
    * The Dialog2 returned by either show method is what closeDialog later receives and what
    * stopListening closes.
    */
   public interface DialogController {
      Dialog2 showPrompt(String msg, AlertDialogBuilder.Callback onDismiss);
      Dialog2 showConfirmation(String num, AlertDialogBuilder.Callback onCancel, AlertDialogBuilder.Callback onConfirm);
      void closeDialog(Dialog2 d);
   }
}
