/*
 * Tests against the test server covering three areas. The first is push messages reaching the
 * message centre and the unread badge on tab 4. The second is the update check, its background
 * download and the start-up dialog that offers the new version. The third is the feedback form.
 * The helpers chain: push delivers one custom message through JPushInterface, settings() opens
 * SettingActivity from tab 4, start() runs the splash, and checkUpdate taps the settings update
 * entry and waits for its toast.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calvario.calvario.adapter.PortfolioMsgAdapter;
import com.calvario.calvario.bean.MessageItem;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.StartUpActivity;
import com.calvario.calvario.ui.message.PortfolioMsgActivity;
import com.calvario.calvario.ui.personal.FeedbackActivity;
import com.calvario.calvario.ui.personal.SettingActivity;
import com.calvario.host.Host;
import com.calvario.publiclib.utils.Setting;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessagesUpdateFeedbackTest extends ServerTestBase {

    /**
     * The message payload carries content, sender name and an icon URL on the test server. The 10
     * ms idle lets delivery run, and the 5 ms sleep keeps consecutive pushes apart in time, which
     * the newest-first order checked later relies on.
     */
    private void push(String content) throws Exception {
        JPushInterface.deliverCustomMessage(app, "系统消息",
                "{\"MsgContent\":\"" + content + "\",\"MsgFromName\":\"鲜果屋\",\"MsgFromIcon\":\"" + server.url("pic/s3.png") + "\"}", "{}");
        Host.idleFor(10);
        Thread.sleep(5);
    }

    private SettingActivity settings() throws Exception {
        MainActivity main = tab(4);
        main.findViewById(R.id.layout_set).performClick();
        return next(main, SettingActivity.class);
    }

    /** The splash screen, after its time. */
    private StartUpActivity start() {
        // The 3000 ms idle gives the splash time to reach the point where it has shown its dialog
        // or started the next activity, which the callers then inspect.
        StartUpActivity splash = Host.start(StartUpActivity.class, new Intent(app, StartUpActivity.class));
        Host.idleFor(3000);
        return splash;
    }

    /** Settings' update check, until its answer shows. */
    private void checkUpdate() throws Exception {
        // Clearing toasts first means the wait ends on this check's answer, not on a toast left
        // from earlier.
        ShadowToast.reset();
        settings().findViewById(R.id.tv_setting_update).performClick();
        waitFor(() -> toast() != null);
    }

    @Test
    public void pushedMessagesReachTheMessageCentreAndItsBadge() throws Exception {
        logInAMember();
        MainActivity main = tab(4);
        TextView badge = (TextView) main.findViewById(R.id.unreadmsg);
        push("订单已发货");
        push("订单已送达");
        // Two pushes while on tab 4 show the badge with "2".
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());

        main.findViewById(R.id.layout_msg).performClick();
        PortfolioMsgActivity centre = next(main, PortfolioMsgActivity.class);
        ListView list = (ListView) centre.findViewById(R.id.list_address);
        assertEquals(2, list.getCount());
        // The first row holds the later push. Only the first comma-separated piece of its raw data
        // is compared, so the rest of the JSON text does not matter.
        assertEquals("{\"MsgContent\":\"订单已送达\"", ((MessageItem) list.getItemAtPosition(0)).getData().split(",")[0]);
        assertTrue(shows(centre, "订单已发货") && shows(centre, "鲜果屋") && shows(centre, "消息中心"));
        // Opening the message centre hides the badge.
        assertTrue(!badge.isShown());

        // After the centre was opened, one new push shows "1". Then two more pushes arrive while
        // tab 0 is selected, and back on tab 4 the badge reads 1 + 2 = "3".
        push("优惠券已到账");
        assertEquals("1", badge.getText().toString());
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        Host.tap(tabs.getTabWidget().getChildTabViewAt(0));
        Host.idleFor(100);
        push("订单已取消");
        push("积分已到账");
        Host.tap(tabs.getTabWidget().getChildTabViewAt(4));
        Host.idleFor(100);
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedAtTheNextStartUntilIgnored() throws Exception {
        logInAMember();
        checkUpdate();
        assertEquals("发现新版本，下次启动时更新", toast());
        // runStartedService runs the download service that the check started. The test then waits
        // for the stored download status to reach 2 before starting the splash.
        Host.runStartedService(app);
        waitFor(() -> new Setting(app).getUpdateDownloadStatus() == 2);

        StartUpActivity splash = start();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "新增订单评价，优化首页加载速度") && shows(dialog, "以后再说"));
        // The confirm button starts an ACTION_VIEW intent for the apk URL on the test server. The
        // cancel button goes on to MainActivity.
        dialog.findViewById(R.id.umeng_update_id_ok).performClick();
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(server.url("download/calvario-2.apk")), download.getData());
        dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        start();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) dialog.findViewById(R.id.umeng_update_id_check)).performClick();
        dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
        ShadowDialog.reset();
        StartUpActivity ignored = start();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(ignored).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedDownloadEndsItsService() throws Exception {
        logInAMember();
        // The apk download fails, and the started service is expected to stop itself.
        server.failOn("download/calvario-2.apk");
        checkUpdate();
        final Service download = Host.runStartedService(app);
        waitFor(() -> shadowOf(download).isStoppedBySelf());
    }

    @Test
    public void aRecycledMessageRowKeepsNoIconOfTheRowBefore() throws Exception {
        MessageItem withIcon = new MessageItem();
        withIcon.setData("{\"MsgContent\":\"订单已发货\",\"MsgFromName\":\"鲜果屋\",\"MsgFromIcon\":\"" + server.url("pic/s3.png") + "\"}");
        MessageItem withoutIcon = new MessageItem();
        withoutIcon.setData("{\"MsgContent\":\"欢迎\",\"MsgFromName\":\"系统\"}");
        PortfolioMsgAdapter adapter = new PortfolioMsgAdapter(app, Arrays.asList(withIcon, withoutIcon));
        // The row built for the item with an icon is passed back as convertView for the item
        // without one.
        View row = adapter.getView(0, null, null);
        ImageView head = (ImageView) adapter.getView(1, row, null).findViewById(R.id.head_img);
        Drawable shown = head.getDrawable();
        // The loader never fetches an icon that no row waits for.
        Host.waitUntil(() -> server.requests().contains("pic/s3.png"), 2000);
        settle();
        assertSame(shown, head.getDrawable());
    }

    @Test
    public void aForcedUpdateCannotBeSkippedAndACurrentAppIsNotAsked() throws Exception {
        logInAMember();
        // With newest version 1, the check answers "已是最新版本" and the splash goes straight to
        // MainActivity with no dialog.
        server.setNewestVersion(1, false);
        checkUpdate();
        assertEquals("已是最新版本", toast());
        StartUpActivity current = start();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(current).getNextStartedActivity().getComponent().getClassName());

        // With newest version 3 and the flag set, the start-up dialog offers 立即更新 and hides both
        // the cancel button and the check box.
        server.setNewestVersion(3, true);
        checkUpdate();
        Host.runStartedService(app);
        waitFor(() -> new Setting(app).getUpdateDownloadStatus() == 2);
        start();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "立即更新"));
        assertTrue(!dialog.findViewById(R.id.umeng_update_id_cancel).isShown() && !dialog.findViewById(R.id.umeng_update_id_check).isShown());
    }

    @Test
    public void feedbackOfTenCharactersOrMoreIsSentAndKept() throws Exception {
        logInAMember();
        SettingActivity settings = settings();
        settings.findViewById(R.id.tv_setting_feedback).performClick();
        final FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.et_content);
        // Four characters are rejected with the minimum-length toast, and nothing is sent.
        content.setText("送货很快");
        feedback.findViewById(R.id.tv_title_next).performClick();
        assertEquals("反馈内容不能少于10个字", toast());

        // This text is 12 characters including punctuation, which passes the 10-character minimum.
        // The server then holds exactly this one entry.
        content.setText("送货很快，水果也很新鲜！");
        feedback.findViewById(R.id.tv_title_next).performClick();
        waitFor(() -> "感谢您的反馈".equals(toast()) && feedback.isFinishing());
        assertEquals(Collections.singletonList("送货很快，水果也很新鲜！"), server.feedback());
    }
}
