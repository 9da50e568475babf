package unnamed;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Reads the device's OAID through the MSA SDK and hands it to the listener.
 */
public class MiitHelper {

    public interface IdsListener {
        void onIdsValid(String oaid);
    }

    private final IdsListener listener;

    public MiitHelper(IdsListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, false, (supported, supplier) -> {
            // An unsupported device or a missing supplier means the listener never hears back.
            if (supported && supplier != null && listener != null) {
                listener.onIdsValid(supplier.getOAID());
            }
        });
    }
}
