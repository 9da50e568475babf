package unnamed;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat through its open SDK. The sign-in answer comes back to wxapi.WXEntryActivity.
 */
public class MiniProgramHelper {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static MiniProgramHelper instance;
    private final IWXAPI api;

    private MiniProgramHelper(Context context) {
        // The application context is kept, since the single instance lives as long as the process.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Only the first caller's context is ever used.
     */
    public static synchronized MiniProgramHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MiniProgramHelper(context);
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    /** Opens a page of a WeChat mini-program. */
    public void openMiniProgram(String miniProgramId, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        // Always opens the released build of the mini-program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /** Asks WeChat to authorise this app; the answer carries the code that binds the account. */
    public void authorize(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns state with the answer, so the reply can be matched to this binding
        // request.
        req.state = "bind_wechat";
        api.sendReq(req);
    }
}
