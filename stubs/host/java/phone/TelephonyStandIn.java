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
 * TelephonyManager (registered in robolectric.properties) whose hidden getITelephony hands out a
 * service that can end the ringing call. endCall sets the call state to idle; its other methods do
 * nothing.
 */
@Implements(TelephonyManager.class)
public class TelephonyStandIn extends ShadowTelephonyManager {

    @Implementation
    protected static com.android.internal.telephony.ITelephony getITelephony() {
        Class<?> app = com.welnetia.phonebook.helper.ITelephony.class;
        return (com.android.internal.telephony.ITelephony) Proxy.newProxyInstance(app.getClassLoader(),
                new Class<?>[]{com.android.internal.telephony.ITelephony.class, app}, (proxy, method, args) -> {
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
