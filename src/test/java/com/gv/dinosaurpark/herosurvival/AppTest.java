/*
 * Robolectric tests that load the app's packaged manifest and resources at SDK 35 and check that
 * generated ids resolve. One test compares manifest attributes with R constants. Two others run
 * the same id-to-name check over two R classes, then parse LoadingImageView attributes through
 * each.
 */
package com.gv.dinosaurpark.herosurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Loads the app from the apk that aapt packaged and resolves R's ids in it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void appStartsFromItsManifest() throws Exception {
        // GET_META_DATA is needed for info.metaData to be filled; without it the meta-data read
        // below hits a null bundle.
        ApplicationInfo info = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals("com.gv.dinosaurpark.herosurvival", app.getPackageName());
        assertEquals(R.string.app_name, info.labelRes);
        // loadLabel resolves labelRes to its string, so this checks the text behind the id, not
        // only the id.
        assertEquals("Game", info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(R.drawable.app_banner, info.banner);
        assertEquals(R.style.UnityThemeSelector, info.theme);
        // Ties the manifest's meta-data value to the integer resource, so the two cannot drift
        // apart.
        assertEquals(res.getInteger(R.integer.google_play_services_version),
                info.metaData.getInt("com.google.android.gms.version"));
    }

    @Test
    public void lookupsThroughR() throws Exception {
        assertEveryIdNamesItsEntry(R.class);
        assertEquals("Game", res.getString(R.string.app_name));
        TypedArray a = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_width")
                .addAttribute(R.attr.circleCrop, "true").build(), R.styleable.LoadingImageView);
        // The enum attribute parses by name, with adjust_width asserted to give 1; the -1 default
        // would mean the attribute was not read.
        assertEquals(1, a.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, -1));
        // The false default means a missing attribute fails this check.
        assertTrue(a.getBoolean(R.styleable.LoadingImageView_circleCrop, false));
    }

    @Test
    public void lookupsThroughResourcesR() throws Exception {
        assertEveryIdNamesItsEntry(com.gv.dinosaurpark.herosurvival.resources.R.class);
        TypedArray a = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(com.gv.dinosaurpark.herosurvival.resources.R.attr.imageAspectRatioAdjust, "adjust_height")
                .addAttribute(com.gv.dinosaurpark.herosurvival.resources.R.attr.circleCrop, "false").build(),
                com.gv.dinosaurpark.herosurvival.resources.R.styleable.LoadingImageView);
        // adjust_height is asserted to give 2 in the same enum.
        assertEquals(2, a.getInt(
                com.gv.dinosaurpark.herosurvival.resources.R.styleable.LoadingImageView_imageAspectRatioAdjust, -1));
        // The true default means only a parsed "false" passes.
        assertFalse(a.getBoolean(
                com.gv.dinosaurpark.herosurvival.resources.R.styleable.LoadingImageView_circleCrop, true));
    }

    /** Every int constant of R's type classes names its own entry and type in the packaged table. */
    private void assertEveryIdNamesItsEntry(Class<?> r) throws IllegalAccessException {
        for (Class<?> type : r.getClasses()) {
            // styleable holds int arrays and attribute indices, not resource ids; getInt on an
            // array field would throw.
            if (type.getSimpleName().equals("styleable")) continue;
            for (Field field : type.getFields()) {
                // R fields are static, so no instance is passed.
                int id = field.getInt(null);
                // getResourceEntryName throws for an id absent from the table, so an unresolved id
                // also fails.
                assertEquals(field.getName(), res.getResourceEntryName(id));
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
            }
        }
    }
}
