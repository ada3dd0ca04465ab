package phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the phone's telephony service, for the start and the tests: a Robolectric shadow of
 * TelephonyManager (registered in robolectric.properties) whose hidden getITelephony hands out the
 * system's service, here one that can also end and silence the ringing call, as older phones'
 * service can. endCall sets the call state to idle; its other methods do nothing.
 */
@Implements(TelephonyManager.class)
public class TelephonyStandIn extends ShadowTelephonyManager {

    /**
     * The ringing-call methods of older phones' telephony service.
     */
    public interface RingingCall {
        boolean endCall();

        void silenceRinger();
    }

    @Implementation
    protected static com.android.internal.telephony.ITelephony getITelephony() {
        return (com.android.internal.telephony.ITelephony) Proxy.newProxyInstance(RingingCall.class.getClassLoader(),
                new Class<?>[]{com.android.internal.telephony.ITelephony.class, RingingCall.class}, (proxy, method, args) -> {
                    if (method.getName().equals("endCall")) {
                        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        ((ShadowTelephonyManager) Shadow.extract(phone)).setCallState(TelephonyManager.CALL_STATE_IDLE);
                        return true;
                    }
                    Class<?> type = method.getReturnType();
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
    }
}
