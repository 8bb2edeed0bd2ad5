// Stand-in for the Facebook SDK's callback manager (com.facebook.CallbackManager), see
// FacebookSdk: the activity hands it the login screen's result, which it passes to the callback
// LoginManager registered for the login's request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** A handler of one request code's result. */
    interface Handler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** The handlers by request code. */
    class Registry implements CallbackManager {
        private final Map<Integer, Handler> handlers = new HashMap<>();

        public void register(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
