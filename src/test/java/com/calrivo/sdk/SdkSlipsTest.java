/*
 * Robolectric tests for SDK behaviour that needs no server: Parcel round trips for UserInfo and
 * SdkInitBean with its nested DTOs, SDKInit pushing the calling activity onto ActivityStack,
 * LocaleManager locale changes, and SDKLaunchBrowser with no points link. JUnit builds a new
 * instance for each test, so every test gets its own freshly set-up Activity from the field
 * initialiser. The default Locale is captured at construction and restored after each test, so a
 * locale change made by one test cannot alter what the next one reads.
 */
package com.calrivo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Parcel;

import com.calrivo.sdk.Interfaces.MyExternalInterface;
import com.calrivo.sdk.Javabean.SdkInitBean;
import com.calrivo.sdk.Javabean.UserInfo;
import com.calrivo.sdk.listener.SDKInterfaceInitListener;
import com.calrivo.sdk.mullanguagesdk.LocaleManager;
import com.calrivo.sdk.utils.ActivityStack;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SdkSlipsTest {
    /**
     * Captured when JUnit constructs the instance, before the test body runs, so restoreLocale
     * puts back the default that held before any test changed it.
     */
    private final Locale savedLocale = Locale.getDefault();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void restoreLocale() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void parcelRoundTripKeepsEachField() {
        UserInfo info = new UserInfo();
        info.setSymbol("$");
        info.setProductName("Gem pack");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel starts at the first written field; without this
        // the read would begin after the written data.
        parcel.setDataPosition(0);
        UserInfo back = UserInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("$", back.getSymbol());
        assertEquals("Gem pack", back.getProductName());

        SdkInitBean bean = new SdkInitBean();
        bean.setGameId("g1");
        // The nested DTOs are stored before their fields are set, because the setters below reach
        // them through the getters; the assertions on beanBack then show that nested objects
        // survive the parcel as well.
        bean.setAiHelpInfo(new SdkInitBean.AiHelpInfoDTO());
        bean.getAiHelpInfo().setAiHelpAppId("help1");
        bean.setAlLogInfo(new SdkInitBean.AlLogInfoDTO());
        bean.getAlLogInfo().setProject("logs1");
        parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SdkInitBean beanBack = SdkInitBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("g1", beanBack.getGameId());
        assertEquals("help1", beanBack.getAiHelpInfo().getAiHelpAppId());
        assertEquals("logs1", beanBack.getAlLogInfo().getProject());
    }

    @Test
    public void sdkInitPutsTheGameActivityOnTheActivityStack() {
        MyExternalInterface.getInstance().SDKInit(activity, "1001", new SDKInterfaceInitListener() {
            @Override
            public void initSuccess(String initMsg) {
            }

            @Override
            public void initFail(String errorMsg) {
            }
        });
        // Only the identity of the top entry is checked; both listener bodies are empty, so
        // whether init succeeds or fails does not change this assertion.
        assertSame(activity, ActivityStack.getInstance().peekTop());
    }

    @Test
    public void setLocaleChangesTheActivityAndApplicationResources() {
        // Picks a locale that differs from the current one: a GERMANY configuration gives FRANCE,
        // anything else gives GERMANY, so the assertions cannot pass without a real change.
        Locale target = Locale.GERMANY.equals(activity.getResources().getConfiguration().getLocales().get(0))
                ? Locale.FRANCE : Locale.GERMANY;
        assertTrue(LocaleManager.setLocale(activity, target));
        assertEquals(target, activity.getResources().getConfiguration().getLocales().get(0));
        // The application context is checked separately, because its resources keep their own
        // configuration apart from the activity's.
        assertEquals(target, activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void resourcesInAnotherLocaleLeaveTheDefaultLocale() {
        Locale before = Locale.getDefault();
        Locale other = Locale.GERMANY.equals(before) ? Locale.FRANCE : Locale.GERMANY;
        // The returned string is discarded; the test only requires that looking up a resource in
        // another locale leaves Locale.getDefault as it was.
        LocaleManager.getString(activity, other, R.string.sdk_loading);
        assertEquals(before, Locale.getDefault());
    }

    @Test
    public void launchBrowserWithoutAPointsLinkOpensNoPage() {
        MyExternalInterface.getInstance().SDKLaunchBrowser(activity);
        // Runs the main-looper work the call posted, so any startActivity it queued would be
        // recorded before the null check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
