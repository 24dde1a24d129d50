/*
 * Robolectric tests that drive the account screens against the server held by ServerTestBase:
 * logged-out gating, phone registration, password login, password reset and partner login. Each
 * test seeds or inspects members through server.members() and acts by typing text and clicking. It
 * then checks the toast text, the next started activity and the uin that Utils.getAccountUin reads
 * from Setting. Checks that depend on a server answer poll with waitFor; checks asserted straight
 * after a click are ones the screen settles without waiting.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import com.calvario.calvario.ui.EntryActivity;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.login.LoginActivity;
import com.calvario.calvario.ui.login.RegisterActivity;
import com.calvario.calvario.ui.product.ProductDetailActivity;
import com.calvario.calvario.client.LoginClient;
import com.calvario.host.Host;
import com.calvario.host.MemberDesk;
import com.calvario.publiclib.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends ServerTestBase {

    /**
     * Opens RegisterActivity directly, without the entry screen, with the phone number already
     * typed.
     */
    private RegisterActivity registerScreen(String phone) {
        RegisterActivity register = Host.start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(register, R.id.et_phonenum, phone);
        return register;
    }

    @Test
    public void cartPersonalAndAddToCartAskALoggedOutUserToLogIn() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Taps the tabs at indices 3 and 4 in turn, with no uin stored. Each tap must start
        // EntryActivity and leave the host on tab 0.
        for (int tab : new int[]{3, 4}) {
            Host.tap(tabHost.getTabWidget().getChildTabViewAt(tab));
            assertEquals(EntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(0, tabHost.getCurrentTab());
        }

        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra(ProductDetailActivity.INTENT_FLAG_PRODUCT_ID, 1L);
        final ProductDetailActivity detail = Host.start(ProductDetailActivity.class, intent);
        // Waits for the product name to appear, so the add-to-cart click lands on a loaded detail
        // page.
        waitFor(() -> shows(detail, "红富士苹果"));
        detail.findViewById(R.id.add_to_cart).performClick();
        assertEquals(EntryActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerByPhoneRefusesBadInputThenLogsTheMemberIn() throws Exception {
        EntryActivity entry = Host.start(EntryActivity.class, new Intent(app, EntryActivity.class));
        entry.findViewById(R.id.btn_reg).performClick();
        final RegisterActivity register = next(entry, RegisterActivity.class);
        type(register, R.id.et_phonenum, PHONE);
        // The code from askCode is typed again after a failed attempt below, so a wrong entry must
        // not use it up.
        String code = askCode(register, PHONE);

        type(register, R.id.et_code, code);
        type(register, R.id.et_name, "明");
        register.findViewById(R.id.btn_phone_confirm).performClick();
        // Both refusals are asserted right after the click, with no wait. The one-character name
        // "明" breaks the 2-to-10 name rule, then the five-character "12345" breaks the
        // six-character password minimum.
        assertEquals("用户名应为2到10个字", toast());
        type(register, R.id.et_name, "小明");
        type(register, R.id.et_setpwd, "12345");
        register.findViewById(R.id.btn_phone_confirm).performClick();
        assertEquals("密码不能少于6位", toast());

        type(register, R.id.et_setpwd, "secret1");
        type(register, R.id.et_code, wrong(code));
        register.findViewById(R.id.btn_phone_confirm).performClick();
        // A wrong code needs the server's answer, so this waits for the refusal toast; the same
        // issued code then succeeds.
        waitFor(() -> "验证码错误，请重新获取或输入".equals(toast()));
        type(register, R.id.et_code, code);
        register.findViewById(R.id.btn_phone_confirm).performClick();
        waitFor(() -> register.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The stored uin must be the decimal id the server gave the member registered under PHONE.
        assertEquals(String.valueOf(server.members().member(PHONE).id), Utils.getAccountUin(app));

        // Registering the same phone again: tapping get-code must open a dialog that offers "直接登录"
        // (log in directly).
        RegisterActivity again = registerScreen(PHONE);
        again.findViewById(R.id.btn_getcode).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "直接登录"));
    }

    @Test
    public void registerRefusesACodeNeverAskedAndAnOldOne() throws Exception {
        RegisterActivity register = registerScreen(PHONE);
        // Typing a code before any was requested is refused with "请先获取验证码" (get a code first).
        type(register, R.id.et_code, "989866");
        type(register, R.id.et_name, "小明");
        type(register, R.id.et_setpwd, "secret1");
        register.findViewById(R.id.btn_phone_confirm).performClick();
        waitFor(() -> "请先获取验证码".equals(toast()));

        String code = askCode(register, PHONE);
        // Moves the issued code one second past CODE_LIFE_MS, so even the correct code is refused
        // as timed out and no uin is saved.
        server.members().passTime(MemberDesk.CODE_LIFE_MS + 1000);
        type(register, R.id.et_code, code);
        register.findViewById(R.id.btn_phone_confirm).performClick();
        waitFor(() -> "验证码超时".equals(toast()));
        assertEquals("", Utils.getAccountUin(app));
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // Seeds a member whose password is "secret1"; the first attempt types "secret2".
        server.members().addMember(PHONE, "secret1", "小明");
        EntryActivity entry = Host.start(EntryActivity.class, new Intent(app, EntryActivity.class));
        entry.findViewById(R.id.btn_login).performClick();
        final LoginActivity login = next(entry, LoginActivity.class);
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_passswd, "secret2");
        login.findViewById(R.id.btn_loginnow).performClick();
        waitFor(() -> "手机号或密码错误".equals(toast()));
        // The password field still holds "secret2", so this checks that an unregistered number
        // gets its own message, not the wrong-password one.
        type(login, R.id.et_username, "13800000009");
        login.findViewById(R.id.btn_loginnow).performClick();
        waitFor(() -> "该手机号尚未注册".equals(toast()));

        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_passswd, "secret1");
        login.findViewById(R.id.btn_loginnow).performClick();
        waitFor(() -> login.isFinishing());
        // MainActivity is started by EntryActivity, after returnResult hands it the finished
        // login's result.
        Host.returnResult(login, entry);
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(server.members().member(PHONE).id), Utils.getAccountUin(app));
    }

    @Test
    public void findPasswordWithACodeThenLogInWithTheNewOne() throws Exception {
        server.members().addMember(PHONE, "secret1", "小明");
        final LoginActivity login = Host.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_username, PHONE);
        // Switches the same LoginActivity to the reset form; the code, the new password and the
        // later login all use fields of this one screen.
        login.findViewById(R.id.tv_find_pwd).performClick();
        String code = askCode(login, PHONE);
        type(login, R.id.et_code, wrong(code));
        type(login, R.id.et_password_new, "newpass1");
        login.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        type(login, R.id.et_code, code);
        login.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "密码设置成功，请重新登录".equals(toast()));

        type(login, R.id.et_passswd, "newpass1");
        login.findViewById(R.id.btn_loginnow).performClick();
        waitFor(() -> login.isFinishing());
        // A successful login from this screen finishes it with result code 4.
        assertEquals(4, shadowOf(login).getResultCode());

        Intent change = new Intent(app, LoginActivity.class).putExtra(LoginActivity.EXTRA_DATA_CHANGE, true)
                .putExtra(LoginActivity.EXTRA_DATA_PHONE, PHONE);
        LoginActivity again = Host.start(LoginActivity.class, change);
        again.findViewById(R.id.btn_getcode).performClick();
        // Asking for a second code for PHONE soon after the reset's code is refused as too
        // frequent.
        waitFor(() -> "获取验证码太频繁，请稍后再试".equals(toast()));
    }

    @Test
    public void partnerLoginRegistersAnUnknownAccountThenLogsItStraightIn() throws Exception {
        // First partner login: no member is linked to the partner account yet, so entry must hand
        // off to RegisterActivity carrying openid "QZone-user".
        EntryActivity entry = Host.start(EntryActivity.class, new Intent(app, EntryActivity.class));
        entry.findViewById(R.id.layout_qq_login).performClick();
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        final RegisterActivity register = next(entry, RegisterActivity.class);
        // Once the hand-off has happened, the entry screen must have hidden its progress bar and
        // re-enabled the login button.
        assertFalse(entry.findViewById(R.id.pb_loading).isShown());
        assertTrue(entry.findViewById(R.id.btn_login).isEnabled());
        assertEquals("QZone-user", register.getIntent().getStringExtra(RegisterActivity.INTENT_EXTRA_OPENID));
        // The partner sign-up form hides the name row, so only phone, code and password are typed.
        assertFalse(register.findViewById(R.id.layout_name).isShown());
        type(register, R.id.et_phonenum, PHONE);
        type(register, R.id.et_code, askCode(register, PHONE));
        type(register, R.id.et_setpwd, "secret1");
        register.findViewById(R.id.btn_phone_confirm).performClick();
        waitFor(() -> register.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // After logout the same partner login must go straight to MainActivity as PHONE's member,
        // which shows that the registration linked the openid to that member.
        LoginClient.getInstance(app).requestLogout();
        final EntryActivity again = Host.start(EntryActivity.class, new Intent(app, EntryActivity.class));
        again.findViewById(R.id.layout_qq_login).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(server.members().member(PHONE).id), Utils.getAccountUin(app));
    }
}
