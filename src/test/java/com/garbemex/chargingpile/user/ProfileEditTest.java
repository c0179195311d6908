/*
 * Edits the logged-in user's profile in UserEditActivity and checks what the stub server holds
 * afterwards, plus the phone check of UserSetInfoActivity. Each field opens its own picker. The
 * head photo uses a photo picker activity. The nickname uses a text screen whose result is
 * delivered with receiveResult. Sex, birthday and location use dialogs that the test drives
 * directly. After the done menu, the saved user is read back both from the server and from MyApp.
 */
package com.garbemex.chargingpile.user;

import static com.garbemex.chargingpile.user.UserTests.click;
import static com.garbemex.chargingpile.user.UserTests.dialog;
import static com.garbemex.chargingpile.user.UserTests.open;
import static com.garbemex.chargingpile.user.UserTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.timetag.TimeTag;
import com.garbemex.chargingpile.user.activity.UserEditActivity;
import com.garbemex.chargingpile.user.activity.UserSetInfoActivity;
import com.tool.photopick.PhotoPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Editing one's profile: head photo, nickname, sex, birthday, province and city, saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = UserTests.loggedIn();
    }

    /**
     * Reads the right-hand text of a settings row, held in that row's own tvLvRight.
     */
    private static String right(Activity a, int item) {
        return ((TextView) a.findViewById(item).findViewById(R.id.tvLvRight)).getText().toString();
    }

    @Test
    public void editedProfileIsSavedWithItsHeadPhoto() throws Exception {
        UserEditActivity a = open(UserEditActivity.class, null);
        // The phone keeps its first three and last four digits, and the birthday shows 未知 before
        // one is set.
        assertEquals("138****0000", right(a, R.id.itemPhone));
        assertEquals("充电用户", right(a, R.id.itemName));
        assertEquals("未知", right(a, R.id.itemBirthday));

        a.findViewById(R.id.itemHead).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        AppTest.pickPhotos(a, pick, 1);

        a.findViewById(R.id.itemName).performClick();
        Intent name = shadowOf(a).getNextStartedActivity();
        assertEquals("昵称", name.getStringExtra(UserSetInfoActivity.EXTRA_TITLE));
        shadowOf(a).receiveResult(name, Activity.RESULT_OK, new Intent().putExtra("result", "快充达人"));

        a.findViewById(R.id.itemSex).performClick();
        AlertDialog sex = dialog();
        // Position 1 of the sex list is 女, which the server later stores as sex 2.
        sex.getListView().performItemClick(null, 1, 1);
        assertEquals("女", right(a, R.id.itemSex));

        a.findViewById(R.id.itemBirthday).performClick();
        AlertDialog date = dialog();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1990, 4, 20);
        click(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990-05-20", right(a, R.id.itemBirthday));

        a.findViewById(R.id.itemLoc).performClick();
        AlertDialog loc = dialog();
        NumberPicker province = loc.findViewById(R.id.npProvince);
        // Setting the value does not fire the listener, so the listener is called by hand to load
        // the cities of province 19 before a city is chosen.
        province.setValue(19);
        ((ShadowNumberPicker) Shadow.extract(province)).getOnValueChangeListener()
                .onValueChange(province, 0, 19);
        ((NumberPicker) loc.findViewById(R.id.npCity)).setValue(2);
        click(loc, DialogInterface.BUTTON_POSITIVE);
        assertEquals("广东 深圳", right(a, R.id.itemLoc));
        assertTrue(a.findViewById(R.id.itemLoc).isEnabled());

        AppTest.press(a, R.id.menu_done);
        AppTest.waitFor(a::isFinishing, 10000);
        assertEquals("保存个人信息成功!", ShadowToast.getTextOfLatestToast());
        UserEntity saved = AppTest.info(server, AppTest.PHONE);
        assertEquals("快充达人", saved.getmNickName());
        assertEquals(2, saved.getmSex());
        assertEquals("广东 深圳", saved.getmLocation());
        // The birthday is stored as milliseconds and formatted back to a date for the comparison.
        assertEquals("1990-05-20", TimeTag.millsToStr(saved.getmBirthDay()));
        assertTrue(saved.getmHead(), saved.getmHead().startsWith("http://"));
        // The local login user is updated as well as the server copy.
        assertEquals("快充达人", MyApp.getLoginUser().getmNickName());
    }

    @Test
    public void setInfoChecksAPhoneNumberAndHandsBackTheText() {
        Bundle extras = new Bundle();
        extras.putString(UserSetInfoActivity.EXTRA_TITLE, "联系人电话");
        extras.putString(UserSetInfoActivity.EXTRA_INPUTTYPE, "phone");
        UserSetInfoActivity a = open(UserSetInfoActivity.class, extras);
        // Five digits fail the phone check, and the screen stays open.
        type(a, R.id.lytEdt, "12345");
        AppTest.press(a, R.id.menu_done);
        assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());

        // A trailing space is trimmed, so the result handed back is the eleven digits alone.
        type(a, R.id.lytEdt, "13912345678 ");
        AppTest.press(a, R.id.menu_done);
        assertTrue(a.isFinishing());
        assertEquals("13912345678", shadowOf(a).getResultIntent().getStringExtra(UserSetInfoActivity.RESULT));
    }
}
