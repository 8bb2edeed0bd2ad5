// Part of the backend stand-in (see BackendStub): the profile's endpoints. profile_upload stores a
// user's picture (sent as Base64) under a new file name, which it answers with and serves at
// /api/profile_pic/<name>. A mobile number is verified with a one-time password: send_otp makes one
// for the number (it would go out by SMS; the app never receives it), verify_otp checks the typed one
// against the last one made for that number, and update_profile stores a number the same user has
// verified.
package com.ixnebex.snakeandladderapp.stubs;

import com.ixnebex.snakeandladderapp.stubs.BackendStub.User;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileEndpoints {
    private static final SecureRandom random = new SecureRandom();
    /** The last password sent to each number. */
    private static final Map<String, String> passwords = new HashMap<>();
    /** The number each user has verified, and the number stored on the profile. */
    private static final Map<User, String> verified = new HashMap<>();
    private static final Map<User, String> mobileNumbers = new HashMap<>();
    /** The uploaded pictures, by file name. */
    private static final Map<String, byte[]> pictures = new HashMap<>();

    /** The picture stored under a file name; null if none. */
    public static synchronized byte[] picture(String fileName) {
        return pictures.get(fileName);
    }

    /** The one-time password last sent to a mobile number (what the player would read in the SMS). */
    public static synchronized String passwordSentTo(String mobileNumber) {
        return passwords.get(mobileNumber);
    }

    /** The mobile number update_profile stored for the user; null if none. */
    public static synchronized String mobileNumber(User user) {
        return mobileNumbers.get(user);
    }

    static void register(BackendStub backend) {
        backend.onReset(() -> {
            synchronized (ProfileEndpoints.class) {
                passwords.clear();
                verified.clear();
                mobileNumbers.clear();
                pictures.clear();
            }
        });
        backend.files("profile_pic", pictures);
        backend.endpoint("profile_upload", call -> {
            byte[] picture = Base64.getMimeDecoder().decode(call.param("profile_pic"));
            if (picture.length == 0) {
                return BackendStub.reply("400", "No Image");
            }
            synchronized (ProfileEndpoints.class) {
                call.user.profilePic = call.user.userName + "_" + (pictures.size() + 1) + ".img";
                pictures.put(call.user.profilePic, picture);
            }
            return BackendStub.reply("200", new JSONObject().put("profile_pic", call.user.profilePic));
        });
        backend.endpoint("send_otp", call -> {
            String number = call.param("mobile_no");
            if (!number.matches("\\d{6,15}")) {
                return BackendStub.reply("400", "Invalid Mobile No");
            }
            String password = String.format("%06d", random.nextInt(1_000_000));
            synchronized (ProfileEndpoints.class) {
                passwords.put(number, password);
            }
            return BackendStub.reply("200", "Success");
        });
        backend.endpoint("verify_otp", call -> {
            String number = call.param("mobile_no");
            synchronized (ProfileEndpoints.class) {
                if (!call.param("input_otp").equals(passwords.get(number))) {
                    return BackendStub.reply("400", "Invalid OTP");
                }
                passwords.remove(number);
                verified.put(call.user, number);
            }
            return BackendStub.reply("200", "Success");
        });
        backend.endpoint("update_profile", call -> {
            String number = call.param("user_mobile_no");
            synchronized (ProfileEndpoints.class) {
                if (!number.equals(verified.get(call.user))) {
                    return BackendStub.reply("400", "Mobile No Not Verified");
                }
                mobileNumbers.put(call.user, number);
            }
            if (!call.param("country_name").isEmpty()) {
                call.user.country = call.param("country_name");
            }
            return BackendStub.reply("200", "Profile Updated");
        });
    }
}
