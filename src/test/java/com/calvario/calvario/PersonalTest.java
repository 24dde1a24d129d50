package com.calvario.calvario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.Spinner;

import com.calvario.calvario.db.user.UserDB;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.login.LoginActivity;
import com.calvario.calvario.ui.personal.BindingActivity;
import com.calvario.calvario.ui.personal.PersonalInfoActivity;
import com.calvario.calvario.ui.personal.SettingActivity;
import com.calvario.host.Host;
import com.calvario.host.MemberDesk;
import com.calvario.publiclib.utils.Setting;
import com.calvario.publiclib.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PersonalTest extends ServerTestBase {
    private PersonalInfoActivity infoScreen(MainActivity main) throws Exception {
        main.findViewById(R.id.layout_personal).performClick();
        final PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        waitFor(() -> !info.findViewById(R.id.pb_loading).isShown());
        return info;
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void personalTabShowsTheMemberAndTheInfoScreenEditsIt() throws Exception {
        final MemberDesk.Member member = server.members().addMember(PHONE, "secret1", "小明");
        member.integral = 120;
        logIn(PHONE, "secret1");
        final MainActivity main = tab(4);
        waitFor(() -> shows(main, "小明") && shows(main, "积分：120"));

        PersonalInfoActivity info = infoScreen(main);
        info.findViewById(R.id.tv_info_name_).performClick();
        ((EditText) info.findViewById(R.id.et_info_name_)).setText("大明");
        info.findViewById(R.id.tv_title_next).performClick();
        waitFor(() -> "大明".equals(member.nick) && info.isFinishing());

        final PersonalInfoActivity sex = infoScreen(main);
        assertTrue(shows(sex, "大明") && shows(sex, "男"));
        sex.findViewById(R.id.tv_info_sex_).performClick();
        ((Spinner) sex.findViewById(R.id.spinner_info_sex_)).setSelection(1);
        sex.findViewById(R.id.tv_title_next).performClick();
        waitFor(() -> "2".equals(member.sex) && sex.isFinishing());

        final PersonalInfoActivity head = infoScreen(main);
        head.findViewById(R.id.layout_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(head).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> !member.header.isEmpty() && !head.findViewById(R.id.pb_loading).isShown());
        String url = new UserDB(app).getUserInfoByUin(Utils.getAccountUin(app)).getHeadImgUrl();
        assertEquals(server.url(member.header), url);
        assertArrayEquals(server.members().upload(member.header), fetch(url));
    }

    @Test
    public void settingsBindAPartnerAccountOnceAndLogOut() throws Exception {
        server.members().addMember(PHONE, "secret1", "小明");
        server.members().addMember("13800000002", "secret2", "小红");
        logIn(PHONE, "secret1");
        MainActivity main = tab(4);
        main.findViewById(R.id.layout_set).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.tv_setting_binding).performClick();
        final BindingActivity binding = next(settings, BindingActivity.class);
        binding.findViewById(R.id.btn_binding_qq).performClick();
        waitFor(() -> shows(binding, "已绑定"));
        assertTrue(new Setting(app).getIsBindQQ());
        settings.findViewById(R.id.tv_setting_binding).performClick();
        assertTrue(next(settings, BindingActivity.class).getIntent().getBooleanExtra("3", false));

        binding.findViewById(R.id.btn_binding_phone).performClick();
        final LoginActivity phone = next(binding, LoginActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000009");
        phone.findViewById(R.id.btn_getcode).performClick();
        waitFor(() -> server.members().codeSentTo("13800000009") != null);
        settle();
        ((EditText) phone.findViewById(R.id.et_code)).setText(server.members().codeSentTo("13800000009"));
        ((EditText) phone.findViewById(R.id.et_password_new)).setText("secret9");
        phone.findViewById(R.id.btn_next).performClick();
        waitFor(() -> phone.isFinishing());
        Host.returnResult(phone, binding);
        assertEquals("13800000009", server.members().member("13800000009").phone);
        assertTrue(new Setting(app).getIsBindPhone() && !binding.findViewById(R.id.btn_binding_phone).isEnabled());

        logIn("13800000002", "secret2");
        final BindingActivity other = Host.start(BindingActivity.class, new Intent(app, BindingActivity.class).putExtra("3", false));
        other.findViewById(R.id.btn_binding_qq).performClick();
        waitFor(() -> "该账号已绑定其他用户".equals(toast()));

        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(settings.isFinishing());
        Host.comeBackTo(main);
        assertEquals("", Utils.getAccountUin(app));
        assertEquals(0, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }
}
