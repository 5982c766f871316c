/*
 * Holds process-wide static state and helpers for the app's screens. init reads display metrics
 * and the chosen language (from preferences or the device locale) and applies it as the resources
 * locale; it also creates bitmapCache, so it must run before loadBitmap and before any scale or
 * dpToPx helper that reads screen size or density. Login replies and saved login info fill the
 * session fields through checkResponse, applyLoginResponseWithInfo and applyLoginInfo, and the
 * language-aware getters read them back. Annotated fields are injected by injectViews, saved into
 * a Bundle by saveInjectedFields and written back by restoreInjectedFields. The rest are bitmap
 * decoding, view styling, and byte, string and okio stream helpers.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.widget.PopupWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;
import kotlin.sequences.TransformingSequence;
import kotlin.text.Charsets;

import okio.AsyncTimeout;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.RealBufferedSink;
import okio.RealBufferedSource;
import okio.Sink;
import okio.Source;
import okio.Timeout;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectFragment;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectResource;
import org.droidparts.annotation.inject.InjectSystemService;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.inner.ann.inject.InjectAnn;
import org.droidparts.inner.ann.inject.InjectBundleExtraAnn;
import org.droidparts.inner.ann.inject.InjectDependencyAnn;
import org.droidparts.inner.ann.inject.InjectFragmentAnn;
import org.droidparts.inner.ann.inject.InjectParentActivityAnn;
import org.droidparts.inner.ann.inject.InjectResourceAnn;
import org.droidparts.inner.ann.inject.InjectSystemServiceAnn;
import org.droidparts.inner.ann.inject.InjectViewAnn;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share the last values written to these fields.
 */
public class ViewUtils {

    /**
     * Pixel size of the default display, set by init; scaleWidth and scaleHeight read these, so
     * both are 0 until init runs.
     */
    public static int screenWidth;
    public static int screenHeight;
    // The width inside the screens' side margins; set by Base.onCreate.
    public static int contentWidth;
    /**
     * Display density from init; dpToPx(float) multiplies by it, for example 2.0 on a screen with
     * twice the baseline density.
     */
    public static float density;
    public static boolean isLargeScreen;
    /**
     * Set by init, and true only when the telephony network operator name is exactly "Android".
     */
    public static boolean isEmulator;
    /**
     * Stays null until init or initLanguage sets it; getLocale, getLangCode and getSiteUnitText
     * all treat null like English.
     */
    public static Language currentLanguage;
    /**
     * The session fields from here through reservationTel are overwritten together by
     * checkResponse, applyLoginInfo and applyLoginResponseWithInfo.
     */
    public static String sessionId;
    public static String propertyNameZht;
    public static String propertyNameZhs;
    public static String propertyNameEn;
    public static String propertyId;
    public static String contactNum;
    public static String contactName;
    public static String memberId;
    public static int propertyAccessType;
    public static String propertyAccessOption;
    public static String msoTelNum;
    public static String reservationTel;
    // The link after the reservation remark; the reservation status reply gives it.
    public static String remarkUrl;
    /**
     * Keyed by drawable resource id. Weak values let the runtime reclaim bitmaps, and loadBitmap
     * reloads any that are gone.
     */
    public static SparseArray<WeakReference<Bitmap>> bitmapCache;
    /**
     * Written once by initAppContext, and volatile so other threads see the value after it is set.
     */
    public static volatile Context appContext;
    public static final int dipUnit = TypedValue.COMPLEX_UNIT_DIP;
    /**
     * Reflective handles cached by annotationToMap on its first call, so later calls skip the
     * lookups.
     */
    public static Field elementsField;
    public static Field nameField;
    public static Method validateValueMethod;
    public static Method annotationValueMethod;

    /**
     * Turns an annotation proxy into a name-to-value map. It reads the private "elements" array of
     * the proxy's invocation handler, then for each element reads its "name" field and calls its
     * "validateValue" method. A handler class without these members makes the lookups throw. An
     * empty elements array gives an empty map, and a repeated name keeps the last value.
     */
    public static HashMap<String, Object> annotationToMap(Annotation annotation) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        HashMap<String, Object> out = new HashMap<String, Object>();
        InvocationHandler ih = Proxy.getInvocationHandler(annotation);

        // The field is looked up on the first handler's class and reused for later annotations.
        if ( elementsField == null ){
            elementsField = ih.getClass().getDeclaredField("elements");
            elementsField.setAccessible(true);
        }

        Object[] elements = (Object[]) elementsField.get(ih);
        for (Object element : elements) {

            // The element class is taken from the first element seen. validateValueMethod is set
            // in the same step, so both depend on the nameField null check.
            if ( nameField == null ){
                Class cls = element.getClass();
                nameField = cls.getDeclaredField("name");
                nameField.setAccessible(true);
                validateValueMethod = cls.getDeclaredMethod("validateValue");
                validateValueMethod.setAccessible(true);
            }

            String key = (String) nameField.get(element);
            Object value = validateValueMethod.invoke(element);
            out.put(key, value);
        }
        return out;
    }


    /**
     * Restores a session from saved info and marks the login state SUCCESS without checking
     * anything. The two phone numbers come from static fields of SavedLoginInfo, not from the info
     * instance.
     */
    public static void applyLoginInfo(SavedLoginInfo info){
        LoginState.state = ResultCode.SUCCESS;
        sessionId = info.sessionId;
        propertyNameZht = info.propertyNameZht;
        propertyNameZhs = info.propertyNameZhs;
        propertyNameEn = info.propertyNameEn;
        propertyId = info.propertyId;
        contactNum = info.contactNum;
        contactName = info.contactName;
        memberId = info.memberId;
        propertyAccessType = info.propertyAccessType;
        propertyAccessOption = info.propertyAccessOption;
        msoTelNum = SavedLoginInfo.msoTelNum;
        reservationTel = SavedLoginInfo.reservationTel;
    }

    /**
     * Picks the property name for the current language. English is used for AppLangEn, AppLangNil
     * and null alike.
     */
    public static String getSiteUnitText(){
        String result;
        if ( isTraditionalChinese() ){
            result = propertyNameZht;
        } else if ( isSimplifiedChinese() ){
            result = propertyNameZhs;
        } else {
            result = propertyNameEn;
        }
        return result;
    }

    public static boolean isLargeScreen(Context context){
        // Keeps only the size bits of screenLayout. Large and xlarge give true; small, normal and
        // undefined give false.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Sets the process default locale and the context's resources to the app language.
     * Locale.setDefault also changes what initLanguage reads from Locale.getDefault.
     */
    public static void applyLocale(final Context context){
        Locale locale = getLocale();
        Locale.setDefault(locale);
        // A fresh Configuration gets only the locale, and null metrics are passed, before it is
        // applied.
        Configuration config = new Configuration();
        config.locale = locale;
        Resources resources = context.getResources();
        resources.updateConfiguration(config, null);
    }

    // Replaces every occurrence of oldValue in text by newValue; bit 4 of mask resets ignoreCase to its default.
    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase, int mask) {
        // Counts the parts as they are appended, so newValue goes before every part except the
        // first and the parts are joined with newValue between them. For parts "a", "b" and "c"
        // with newValue "+", the result is "a+b+c"; a single part comes back unchanged.
        int count = 0;
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        if (text == null) {
            throw new NullPointerException("$this$replace");
        }
        if (oldValue == null) {
            throw new NullPointerException("oldValue");
        }
        if (newValue == null) {
            throw new NullPointerException("newValue");
        }

        // The only delimiter is oldValue, and the finder is given ignoreCase after the mask has
        // been applied.
        List delimiters = Arrays.asList(new String[]{oldValue});
        FindingSequence ranges = new FindingSequence(text, 0, 0, new DelimiterFinder(delimiters, ignoreCase));
        RangeMapper mapper = new RangeMapper(text);
        Sequence parts = new TransformingSequence(ranges, mapper);
        StringBuilder builder = new StringBuilder();
        builder.append((CharSequence) "");

        for (Iterator iterator = parts.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            if (++count > 1) {
                builder.append((CharSequence) newValue);
            }

            // A null part goes through append(CharSequence), which appends the text "null".
            if (element == null ? true : element instanceof CharSequence) {
                builder.append((CharSequence) element);
            } else if (element instanceof Character) {
                builder.append(((Character) element).charValue());
            } else {
                builder.append(String.valueOf(element));
            }
        }

        builder.append((CharSequence) "");
        return builder.toString();
    }

    /**
     * The starting value is replaced in every branch. Null, AppLangNil and AppLangEn all give
     * ENGLISH.
     */
    public static Locale getLocale(){
        Locale locale = Locale.TRADITIONAL_CHINESE;
        if ( currentLanguage == Language.AppLangZht ){
            locale = Locale.TRADITIONAL_CHINESE;
        } else if ( currentLanguage == Language.AppLangZhs ){
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }
        return locale;
    }

    /**
     * Mixes two sources: the session id, property names, property id and member id come from the
     * saved info, and the contact and access fields come from the reply. Unlike checkResponse, it
     * writes the fields whatever the result code is. getString and getInt throw when a key is
     * missing, while optString gives "". A throw after setResultFromCode leaves the state updated
     * and the fields only partly written.
     */
    public static void applyLoginResponseWithInfo(JSONObject json, SavedLoginInfo info) throws JSONException {
        String result = json.getString("result");
        setResultFromCode(result);
        sessionId = info.sessionId;
        propertyNameZht = info.propertyNameZht;
        propertyNameZhs = info.propertyNameZhs;
        propertyNameEn = info.propertyNameEn;
        propertyId = info.propertyId;
        contactNum = json.getString("contactNum");
        contactName = json.getString("contactName");
        memberId = info.memberId;
        propertyAccessType = json.getInt("propertyAccessType");
        propertyAccessOption = json.optString("propertyAccessOption");
        msoTelNum = json.optString("msoTelNum");
        reservationTel = json.optString("reservationTel");
    }

    /**
     * A null language is logged and ignored, and the stored value stays as it was. commit writes
     * the preference synchronously.
     */
    public static void setLanguage(Context context, Language langId){
        if ( langId == null ){
            Log.e("LocaleUtil", "setLanguage langId is null");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The ordinal is stored, not the name, and init maps it back by position.
        editor.putInt("lang", langId.ordinal());
        editor.commit();
    }

    public static int getTermHoVersion(Context context) {
        // Gives 1 when no version has been stored yet.
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("term_ho_ver", 1);
    }

    public static void storePromptCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putInt("prompt_count", count);
        editor.commit();
    }

    /**
     * Maps only the codes "1", "2", "4" and "6". Anything else, such as "3" or "01", gives ERROR
     * because the comparison is exact text. A null code throws NullPointerException.
     */
    public static void setResultFromCode(String code){
        if ( code.equalsIgnoreCase("1")){
            LoginState.state = ResultCode.SUCCESS;
        } else if ( code.equalsIgnoreCase("2")){
            LoginState.state = ResultCode.FAILED;
        } else if ( code.equalsIgnoreCase("4")){
            LoginState.state = ResultCode.LOGOUT;
        } else if ( code.equalsIgnoreCase("6")){
            LoginState.state = ResultCode.SUSPEND;
        } else {
            LoginState.state = ResultCode.ERROR;
        }
    }

    /**
     * Must run with an activity before the other helpers that need screen data, language or
     * bitmapCache. Calling it again replaces bitmapCache with an empty one.
     */
    public static void init(Activity rootActivity){
        DisplayMetrics m = new DisplayMetrics();
        rootActivity.getWindowManager().getDefaultDisplay().getMetrics(m);
        screenWidth = m.widthPixels;
        screenHeight = m.heightPixels;
        density = m.density;
        isLargeScreen = isLargeScreen(rootActivity);
        TelephonyManager manager = (TelephonyManager) rootActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName = manager.getNetworkOperatorName();
        isEmulator = "Android".equals(networkOperatorName);

        bitmapCache = new SparseArray<>();
        // A language already in memory is kept; otherwise the stored ordinal is read.
        if (currentLanguage == null || currentLanguage == Language.AppLangNil) {
            SharedPreferences prefs = rootActivity.getSharedPreferences("pref", Context.MODE_PRIVATE);
            int intLangId = prefs.getInt("lang", 0); // 0 => AppLangNil
            // The stored value is an enum ordinal, so reordering Language changes the meaning
            // of saved preferences. A stored number outside the enum throws
            // ArrayIndexOutOfBoundsException.
            currentLanguage = Language.values()[intLangId];
        }
        // With nothing stored, the language comes from the device locale and is saved, so the next
        // start reads it from preferences.
        if (currentLanguage == Language.AppLangNil) {
            initLanguage();
            setLanguage(rootActivity, currentLanguage);
        }
        // Runs on every path, so resources always follow currentLanguage when init returns.
        applyLocale(rootActivity);
    }

    /**
     * Without a chosen language, takes it from the device locale.
     */
    public static void initLanguage() {
        // Locale.CHINESE matches only plain "zh" with no country, which gives traditional. zh_CN
        // gives simplified, any other zh country (for example zh_TW) gives traditional, and every
        // non-Chinese locale gives English.
        if (currentLanguage == null || currentLanguage == Language.AppLangNil) {
            Locale defaultLocale = Locale.getDefault();
            if (defaultLocale.equals(Locale.CHINESE)) currentLanguage = Language.AppLangZht;
            else if (defaultLocale.equals(Locale.SIMPLIFIED_CHINESE)) currentLanguage = Language.AppLangZhs;
            else if (defaultLocale.getLanguage().equalsIgnoreCase("zh"))
                if (defaultLocale.getCountry().equalsIgnoreCase("CN")) currentLanguage = Language.AppLangZhs;
                else currentLanguage = Language.AppLangZht;
            else currentLanguage = Language.AppLangEn;
        }
    }

    /**
     * Scans the target's class for inject annotations once and caches the resulting bindings per
     * class. On every call it resolves each binding against the context and view and assigns the
     * result. A null result leaves the field as it is. Any failure is wrapped in RuntimeException
     * and stops the remaining bindings. The elapsed time is logged at INFO.
     */
    public static void injectViews(Context context, View view, Object target) {
        long t = System.currentTimeMillis();
        Class<?> cls = target.getClass();
        FieldBinding[] bindings = FieldScanner.bindingCache.get(cls);
        if (bindings == null) {
            ArrayList<FieldBinding> list = new ArrayList<>();
            for (Iterator iterator = FieldScanner.getFields(cls).iterator(); iterator.hasNext();) {
                Field field = (Field) iterator.next();
                // The first supported inject annotation on the field decides how it is resolved.
                InjectAnn ann = null;
                for (Annotation annotation : field.getDeclaredAnnotations()) {
                    Class<?> annotationType = annotation.annotationType();
                    if (InjectView.class == annotationType) {
                        ann = new InjectViewAnn((InjectView) annotation);
                    } else if (InjectFragment.class == annotationType) {
                        ann = new InjectFragmentAnn((InjectFragment) annotation);
                    } else if (InjectDependency.class == annotationType) {
                        ann = new InjectDependencyAnn((InjectDependency) annotation);
                    } else if (InjectBundleExtra.class == annotationType) {
                        ann = new InjectBundleExtraAnn((InjectBundleExtra) annotation);
                    } else if (InjectParentActivity.class == annotationType) {
                        ann = new InjectParentActivityAnn((InjectParentActivity) annotation);
                    } else if (InjectResource.class == annotationType) {
                        ann = new InjectResourceAnn((InjectResource) annotation);
                    } else if (InjectSystemService.class == annotationType) {
                        ann = new InjectSystemServiceAnn((InjectSystemService) annotation);
                    } else {
                        // Annotations that are not inject types are skipped; the break after a
                        // match stops at the first supported one.
                        continue;
                    }
                    break;
                }
                if (ann != null) {
                    list.add(new FieldBinding(field, ann));
                }
            }
            // The array is cached even when it is empty, so classes without inject fields are not
            // scanned again.
            bindings = list.toArray(new FieldBinding[list.size()]);
            FieldScanner.bindingCache.put(cls, bindings);
        }
        for (FieldBinding binding : bindings) {
            try {
                Object value = BindingResolver.resolve(context, view, target, binding);
                if (value != null) {
                    Field field = binding.field;
                    setFieldValue(target, field, value);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        t = System.currentTimeMillis() - t;
        if (Logger.isLoggable(Log.INFO)) {
            Logger.log(Log.INFO, "Injected into %s in %d ms.", cls.getSimpleName(), t);
        }
    }

    /**
     * Chooses a typed setter for primitive field types and casts value to the matching box first.
     * A wrong box (an Integer for a long field) or a null for a primitive field fails and is
     * rethrown as IllegalArgumentException after a WARN log. Boxed and reference field types go
     * through field.set.
     */
    public static void setFieldValue(Object target, Field field, Object value) {
        Class<?> cls = field.getType();
        try {
            if (isBooleanType(cls, false)) {
                field.setBoolean(target, (Boolean) value);
            } else if (isIntType(cls, false)) {
                field.setInt(target, (Integer) value);
            } else if (isLongType(cls, false)) {
                field.setLong(target, (Long) value);
            } else if (isFloatType(cls, false)) {
                field.setFloat(target, (Float) value);
            } else if (isDoubleType(cls, false)) {
                field.setDouble(target, (Double) value);
            } else if (isByteType(cls, false)) {
                field.setByte(target, (Byte) value);
            } else if (isShortType(cls, false)) {
                field.setShort(target, (Short) value);
            } else if (isCharType(cls, false)) {
                field.setChar(target, (Character) value);
            } else {
                field.set(target, value);
            }
        } catch (Exception e) {
            // Uses "?" as the type name when the value is null.
            String valClsName = (value != null) ? value.getClass().getSimpleName() : "?";
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(Log.WARN, "Error assigning <%s> %s to (%s) field %s#%s: %s.", valClsName, value, field.getType().getSimpleName(), target.getClass().getSimpleName(), field.getName(), e.getMessage());
            }
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Injects into receiver from a view, or else from the root view of a dialog's content; with
     * neither it throws. Saved state is restored after injection, so saved values overwrite
     * freshly resolved ones. The receiver is then registered with EventBus, and injectWhen undoes
     * that registration.
     */
    public static void inject(Object receiver, View view, Dialog dialog, Bundle savedInstanceState) {
        if (view != null) {
            Context ctx = view.getContext();
            initAppContext(ctx);
            injectViews(ctx, view, receiver);
        } else if (dialog != null) {
            View decorView = dialog.getWindow().findViewById(android.R.id.content).getRootView();
            Context ctx = decorView.getContext();
            initAppContext(ctx);
            injectViews(ctx, decorView, receiver);
        } else {
            throw new IllegalArgumentException("Null View.");
        }
        restoreInjectedFields(receiver, savedInstanceState);
        EventBus.register(receiver);
    }

    /**
     * The first context passed in decides the value; later calls leave it unchanged.
     */
    public static void initAppContext(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Stores each bound field under "__" plus the field name, so a field mTitle becomes key
     * "__mTitle". Primitive values are read with typed getters and boxed. Parcelable values use
     * putParcelable; anything else is cast to Serializable, which throws for values that are
     * neither. A null value is stored as a null serializable.
     */
    public static void saveInjectedFields(Object target, Bundle outState) {
        FieldBinding[] bindings = FieldScanner.getBindings(target.getClass());
        for (FieldBinding binding : bindings) {
            String key = "__" + binding.field.getName();
            Field field = binding.field;
            Object value;
            Class clz = field.getType();
            try {
                if (isBooleanType(clz, false)) {
                    value = field.getBoolean(target);
                } else if (isIntType(clz, false)) {
                    value = field.getInt(target);
                } else if (isLongType(clz, false)) {
                    value = field.getLong(target);
                } else if (isFloatType(clz, false)) {
                    value = field.getFloat(target);
                } else if (isDoubleType(clz, false)) {
                    value = field.getDouble(target);
                } else if (isByteType(clz, false)) {
                    value = field.getByte(target);
                } else if (isShortType(clz, false)) {
                    value = field.getShort(target);
                } else if (isCharType(clz, false)) {
                    value = field.getChar(target);
                } else {
                    value = field.get(target);
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            if (value instanceof Parcelable) {
                outState.putParcelable(key, (Parcelable) value);
            } else {
                outState.putSerializable(key, (Serializable) value);
            }
        }
    }

    /**
     * A null bundle is a no-op. Only fields whose key is present are written, and a stored null
     * sets a reference field to null.
     */
    public static void restoreInjectedFields(Object target, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FieldBinding[] bindings = FieldScanner.getBindings(target.getClass());
            for (FieldBinding binding : bindings) {
                String key = "__" + binding.field.getName();
                if (savedInstanceState.containsKey(key)) {
                    Object value = savedInstanceState.get(key);
                    Field field = binding.field;
                    setFieldValue(target, field, value);
                }
            }
        }
    }

    /**
     * Same as inject for an activity, using its content view's root, but without EventBus
     * registration.
     */
    public static void injectActivity(Activity activity, Bundle savedInstanceState) {
        initAppContext(activity);
        injectViews(activity, activity.getWindow().findViewById(android.R.id.content).getRootView(), activity);
        restoreInjectedFields(activity, savedInstanceState);
    }

    /**
     * When condition is false nothing happens. When it is true, the target leaves EventBus and its
     * bound fields are written to outState under the same keys restoreInjectedFields reads.
     */
    public static void injectWhen(Object target, boolean condition, Bundle outState)  {
        if (condition) {
            EventBus.unregister(target);
            saveInjectedFields(target, outState);
        }
    }

    public static<T> T requireNonNull(T obj, String text) {
        if (obj == null) {
            throw new NullPointerException(text);
        } else {
            return obj;
        }
    }

    /**
     * The checked ClassNotFoundException is rethrown as IllegalArgumentException.
     */
    public static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns null for a missing key and also for any exception, such as an app without a metaData
     * bundle.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceInfo() {
        // Gives text of the form "Android <release> / <manufacturer> - <model>".
        return "Android " + Build.VERSION.RELEASE + " / " + Build.MANUFACTURER + " - " + Build.MODEL;
    }

    /**
     * With wrapper false, as setFieldValue and saveInjectedFields pass, the following type checks
     * match only the primitive class; true also accepts the boxed class.
     */
    public static boolean isByteType(Class<?> cls, boolean wrapper) {
        return (cls == byte.class) || (wrapper && cls == Byte.class);
    }

    public static boolean isCharType(Class<?> cls, boolean wrapper) {
        return (cls == char.class) || (wrapper && cls == Character.class);
    }

    public static boolean isShortType(Class<?> cls, boolean wrapper) {
        return (cls == short.class) || (wrapper && cls == Short.class);
    }

    public static boolean isIntType(Class<?> cls, boolean wrapper) {
        return (cls == int.class) || (wrapper && cls == Integer.class);
    }

    public static boolean isBooleanType(Class<?> cls, boolean wrapper) {
        return (cls == boolean.class) || (wrapper && cls == Boolean.class);
    }

    public static boolean isLongType(Class<?> cls, boolean wrapper) {
        return (cls == long.class) || (wrapper && cls == Long.class);
    }

    public static boolean isFloatType(Class<?> cls, boolean wrapper) {
        return (cls == float.class) || (wrapper && cls == Float.class);
    }

    public static boolean isDoubleType(Class<?> cls, boolean wrapper) {
        return (cls == double.class) || (wrapper && cls == Double.class);
    }

    /**
     * Bytes divided by 1024 twice. For example, a 1000x1000 ARGB_8888 bitmap uses 4,000,000 bytes,
     * which is about 3.81.
     */
    public static double getBitmapMegabytes(Bitmap bitmap) {
        double megabytes = bitmap.getAllocationByteCount();
        megabytes /= 1024;
        megabytes /= 1024;
        return megabytes;
    }

    /**
     * Builds a "tel:" URI from num as given, so "12345" gives "tel:12345", and sends it as
     * ACTION_VIEW.
     */
    public static void dialPhone(Context context, String num) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder sb = new StringBuilder();
        sb.append("tel:");
        sb.append(num);
        intent.setData(Uri.parse(sb.toString()));
        context.startActivity(intent);
    }

    // Opens the reservation remark link in the in-app web page.
    public static void openRemark(Context context, String url) {
        // The page receives the link under the extra key "url".
        Intent intent = new Intent(context, PopupWebView.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        Bitmap b = null;
        // Entries are weak, so a bitmap may have been reclaimed and is then reloaded and
        // re-cached. bitmapCache is created in init and must exist before this call.
        WeakReference<Bitmap> bref = bitmapCache.get(resId);
        if (bref != null) {
            b = bref.get();
        }
        if (b == null) {
            // The freshly decoded bitmap is cached under the same resource id, replacing any
            // cleared reference.
            b = ResourceUtils.decodeBitmap(context, resId);
            bitmapCache.put(resId, new WeakReference<>(b));
        }
        return b;
    }

    public static void deleteImage(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Inserts the bitmap into the media store with title "image" and no description, and parses
     * the returned path as a Uri.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "image", null);
        return Uri.parse(path);
    }

    /**
     * Decodes a photo at sample sizes 2, 4, 6 and so on, stopping once it is at most 1 MB or the
     * size reaches 16. For a 4000x3000 photo, size 2 gives 2000x1500, about 11.44 MB. Size 4 gives
     * 1000x750, about 2.86 MB. BitmapFactory rounds 6 down to a power of two, so it repeats 4, and
     * 8 gives 500x375, about 0.72 MB. An IOException gives null.
     */
    public static Bitmap decodeBitmap(Context context, Uri photoUri) {
        Bitmap bitmap = null;
        int scale = 2;
        try {
            bitmap = decodeSampledBitmap(context, photoUri, scale);
            while (ViewUtils.getBitmapMegabytes(bitmap) > 1.0 && scale < 16) {
                scale += 2;
                bitmap = decodeSampledBitmap(context, photoUri, scale);
            }
            Matrix matrix = new Matrix();

            // Only landscape images are turned 90 degrees, so the result is portrait; square
            // images are left as they are.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                matrix.postRotate(90);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Opens the stream twice. The first pass decodes only the bounds, and the second opens a fresh
     * stream because the first has been consumed and closed, then decodes at the given sample
     * size.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri photoUri, int scale) throws IOException {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ContentResolver cr = context.getContentResolver();
        try (InputStream openInputStream = cr.openInputStream(photoUri)) {
            BitmapFactory.decodeStream(openInputStream, null, options);
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        cr = context.getContentResolver();
        try (InputStream openInputStream = cr.openInputStream(photoUri)) {
            bitmap = BitmapFactory.decodeStream(openInputStream, null, options);
        }
        return bitmap;
    }

    /**
     * Highlighting sets the red border, focuses the view and scrolls so its top offset from its
     * parent is at the top; clearing restores the plain border.
     */
    public static void highlightInput(TextView editText, ScrollView scrollView, boolean highlight) {
        if (highlight) {
            editText.setBackgroundResource(R.drawable.red_edit_border);
            editText.requestFocus();
            if (scrollView != null) {
                int y = editText.getTop();
                scrollView.scrollTo(0, y);
            }
        } else {
            editText.setBackgroundResource(R.drawable.edit_border);
        }
    }

    /**
     * Same as highlightInput, but with the round border drawables.
     */
    public static void setRoundBorder(TextView roundText, ScrollView scrollView, boolean highlight) {
        if (highlight) {
            roundText.setBackgroundResource(R.drawable.red_round_border);
            roundText.requestFocus();
            if (scrollView != null) {
                int y = roundText.getTop();
                scrollView.scrollTo(0, y);
            }
        } else {
            roundText.setBackgroundResource(R.drawable.round_border);
        }
    }

    /**
     * Parses a login reply into the session fields. On success every field except the last three
     * is required, and getString or getInt throws when one is missing. A throw part way through
     * leaves the earlier fields already overwritten.
     */
    public static void checkResponse(JSONObject json) throws JSONException {
        String result = json.getString("result");
        setResultFromCode(result);
        // A refused login carries no session fields; its state alone tells LoginTask which
        // dialog to show.
        if (LoginState.state != ResultCode.SUCCESS) {
            return;
        }
        sessionId = json.getString("sessionId");
        propertyNameZhs = json.getString("propertyNameZhs");
        propertyNameZht = json.getString("propertyNameZht");
        propertyNameEn = json.getString("propertyNameEn");
        propertyId = json.getString("propertyId");
        contactNum = json.getString("contactNum");
        contactName = json.getString("contactName");
        memberId = json.getString("memberId");
        propertyAccessType = json.getInt("propertyAccessType");
        propertyAccessOption = json.optString("propertyAccessOption");
        msoTelNum = json.optString("msoTelNum");
        reservationTel = json.optString("reservationTel");
    }

    public static boolean isEmptyText(CharSequence text){
        // Whitespace is not empty, so " " gives false.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmptyText(CharSequence text){
        return !isEmptyText(text);
    }

    public static boolean isSimplifiedChinese(){
        return currentLanguage == Language.AppLangZhs;
    }

    public static boolean isTraditionalChinese(){
        return currentLanguage == Language.AppLangZht;
    }

    /**
     * True only for English; null and AppLangNil give false.
     */
    public static boolean usesWordSpacing(){
        return currentLanguage == Language.AppLangEn;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds halves up for positive values. For example, 11dp at
        // density 1.5 gives 16.5 + 0.5, which is 17.
        return (int) (dp * density + 0.5f);
    }

    public static float dimension(Context context, int unit, float value) {
        // Converts value in the given unit (dipUnit, for example) to pixels using the context's
        // display metrics.
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Multiplies by the density passed in, not the field, and doubles the result on large screens,
     * with no rounding. 14 at density 2.0 gives 28, or 56 on a large screen.
     */
    public static float dpToPx(Context context, float sp, float density){
        float size = sp * density;
        if ( isLargeScreen(context) ){
            size *= 2;
        }
        return size;
    }

    public static String getImageUrl(String url) {
        // Returns the literal "emptyUrl" whenever ResourceUtils.isEmpty is true for the input.
        if ( ResourceUtils.isEmpty(url)){
            url = "emptyUrl";
        }
        return url;
    }

    public static String getLangCode() {
        String code;
        if ( currentLanguage == Language.AppLangZht ){
            code = "zht";
        } else if ( currentLanguage == Language.AppLangZhs ){
            code = "zhs";
        } else {
            code = "en";
        }
        return code;
    }

    /**
     * Walks up the superclass chain and inserts each class at the front, so the list runs from the
     * top ancestor down to cls. It stops after the first class outside org.droidparts that follows
     * an org.droidparts class, keeping that class. For a class whose parent is in org.droidparts
     * and whose grandparent is android.app.Activity, the result is [Activity, parent, cls].
     * Without such ancestors it walks to Object.
     */
    public static ArrayList<Class<?>> getClassHierarchy(Class<?> cls) {
        ArrayList<Class<?>> hier = new ArrayList<Class<?>>();
        boolean excludedAlready = false;
        while (true) {
            hier.add(0, cls);
            boolean toExclude = cls.getName().startsWith("org.droidparts");
            if (excludedAlready && !toExclude) {
                break;
            }
            excludedAlready = toExclude;
            cls = cls.getSuperclass();
            if (cls == null) {
                break;
            }
        }
        return hier;
    }


    public static void markStartTime(){
        AppConfig.lastLoginTime = System.currentTimeMillis();
    }

    /**
     * Builds a non-cancelable error alert with one positive button that uses DismissClickListener.
     * A titleId of 0 or less leaves out the title. The caller must show the dialog.
     */
    public static AlertDialog createAlert(Context context, int titleId, int msgId, int buttonId) {
        CharSequence msg = context.getText(msgId);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.setIcon(android.R.drawable.stat_notify_error);
        if (titleId > 0) {
            dialog.setTitle(titleId);
        }
        dialog.setMessage(msg);
        dialog.setButton(Dialog.BUTTON_POSITIVE, context.getText(buttonId), new DismissClickListener());
        return dialog;
    }

    public static int scaleWidth(float originWidth){
        // Scales from a 640-wide layout. For example, 100 on a 1080-pixel screen gives 168.75 +
        // 0.5, which is 169.
        int scaledWidth = (int) (screenWidth * originWidth / 640 + 0.5);
        return scaledWidth;
    }

    public static int scaleWidth750(float originWidth){
        // Same as scaleWidth with a 750 base: 100 on 1080 pixels gives 144.5, which is 144.
        int scaledWidth = (int) (screenWidth * originWidth / 750 + 0.5);
        return scaledWidth;
    }


    public static int scaleHeight(float originHeight){
        // Scales from a 1136-high layout: 100 on a 1920-pixel screen gives about 169.01 + 0.5,
        // which is 169.
        int scaledHeight = (int) (screenHeight * originHeight / 1136 + 0.5);
        return scaledHeight;
    }

    public static int scaledHeight(Bitmap image, int scaledWidth){
        // Keeps the aspect ratio. An 800x600 image at width 400 gives 0.75 * 400 + 0.5, which is
        // 300.
        int height = (int) ((float)image.getHeight() / image.getWidth() * scaledWidth + 0.5);
        return height;
    }

    /**
     * Empty text leaves the view's current text. A size of 0 or less keeps the current size. The
     * color is always applied. A style of 0 or less is skipped, and otherwise it is applied to the
     * default typeface.
     */
    public static void setupTextView(TextView textView, CharSequence text, float size, int color, int tstyle) {
        boolean emptyText = (text == null || ResourceUtils.isEmpty(text.toString()));
        if (!emptyText) {
            textView.setText(text);
        }
        if (size > 0) {
            textView.setTextSize(size);
        }
        textView.setTextColor(color);
        if (tstyle > 0) {
            textView.setTypeface(null, tstyle);
        }
    }

    public static Button createBackButton(Context context, Bitmap bitmap)
    {
        Button button = new Button(context);
        // A null bitmap gives a transparent button instead of an image background.
        if ( bitmap == null ){
            button.setBackgroundColor(Color.TRANSPARENT);
        } else {
            Resources resource = context.getResources();
            BitmapDrawable drawable = new BitmapDrawable(resource, bitmap);
            button.setBackgroundDrawable(drawable);
        }

        return button;
    }


    public static TextView createTextView(Context context, CharSequence text, float size, int color, int tstyle) {
        TextView textView = new TextView(context);
        setupTextView(textView, text, size, color, tstyle);
        return textView;
    }

    public static EditText createEditText(Context context, CharSequence text, float size, int color, int tstyle) {
        EditText textView = new EditText(context);
        setupTextView(textView, text, size, color, tstyle);
        // Gives the field its own click listener from NoOpClickListener.
        textView.setOnClickListener(new NoOpClickListener());
        return textView;
    }

    public static final void checkOffsetAndCount(long array, long offset, long count) {
        // The OR of offset and count is negative when either one is. Subtracting instead of adding
        // avoids overflow. For example, size 10, offset 4 and count 7 throws because 10 - 4 is
        // less than 7.
        if ((offset | count) < 0 || offset > array || array - offset < count) {
            throw new ArrayIndexOutOfBoundsException("size=" + array + " offset=" + offset + " byteCount=" + count);
        }
    }

    /**
     * Compares byteCount bytes without bounds checks, so a range past either array throws
     * ArrayIndexOutOfBoundsException; a count of 0 gives true.
     */
    public static final boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for(int index = 0; index < byteCount; ++index) {
            if (a[index + aOffset] != b[index + bOffset]) {
                return false;
            }
        }

        return true;
    }

    public static final byte[] toUtf8Bytes(String text) {
        if (text == null) {
            throw new NullPointerException("$this$asUtf8ToByteArray");
        } else {
            return text.getBytes(Charsets.UTF_8);
        }
    }

    public static final boolean regionMatches(String thisString, int thisStart, String other, int otherStart, int length, boolean ignoreCase) {
        if (thisString == null) {
            throw new NullPointerException("$this$regionMatches");
        } else if (other == null) {
            throw new NullPointerException("other");
        } else {
            // Passes ignoreCase on only when it is true; otherwise uses the case-sensitive
            // overload.
            return !ignoreCase ? thisString.regionMatches(thisStart, other, otherStart, length) : thisString.regionMatches(ignoreCase, thisStart, other, otherStart, length);
        }
    }

    // Binary search of the segment directory for the segment holding the byte at index.
    public static final int findSegmentIndex(SegmentedBytes segmentedBytes, int index) {
        // Searches for index + 1 among the first segments.length directory entries, and a miss
        // returns the insertion point. Note that (low + high) >>> 1 is how the mid line parses.
        // With directory [3, 7, 10], index 4 searches 5, misses with low 1, and returns 1. Index 6
        // finds 7 and returns 1, and index 2 finds 3 and returns 0.
        if (segmentedBytes == null) {
            throw new NullPointerException("$this$segment");
        } else {
            int[] directory = segmentedBytes.directory;
            int key = index + 1;
            int low = 0;
            int high = segmentedBytes.segments.length - 1;
            int result;

            while (true) {
                if (low > high) {
                    result = -low - 1;
                    break;
                }
                int mid = low + high >>> 1;
                int value = directory[mid];
                if (value < key) {
                    low = mid + 1;
                } else if (value > key) {
                    high = mid - 1;
                } else {
                    result = mid;
                    break;
                }
            }

            return result < 0 ? ~result : result;
        }
    }


    /**
     * Opens the file for writing from the start, truncating it. Any failure, such as
     * FileNotFoundException, leaves through rethrow unchanged.
     */
    public static final Sink openSink(File file) {
        try {
            if (file == null) {
                throw new NullPointerException("$this$sink");
            } else {
                FileOutputStream stream = new FileOutputStream(file, false);
                return new StreamSink(stream, new Timeout());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Wraps a file input stream as a Source with a fresh Timeout. Failures leave through rethrow
     * unchanged.
     */
    public static final Source openSource(File file) {
        try {
            if (file == null) {
                throw new NullPointerException("$this$source");
            } else {
                FileInputStream stream = new FileInputStream(file);
                return new StreamSource(stream, new Timeout());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type lets callers write "throw rethrow(...)" so the compiler
        // sees the branch end.
        throw (T) thrown;
    }

    /**
     * Like openSink, but opens the file in append mode so existing bytes are kept.
     */
    public static final Sink openAppendingSink(File file) {
        try {
            if (file == null) {
                throw new NullPointerException("$this$appendingSink");
            } else {
                FileOutputStream stream = new FileOutputStream(file, true);
                return new StreamSink(stream, new Timeout());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The same timeout object drives the stream source and also wraps it through timeout.source,
     * so reads from the socket are watched by that timeout.
     */
    public static final Source openSocketSource(Socket socket) {
        try {
            if (socket == null) {
                throw new NullPointerException("$this$source");
            } else {
                AsyncTimeout timeout = new SocketAsyncTimeout(socket);
                InputStream inputStream = socket.getInputStream();
                return timeout.source(new StreamSource(inputStream, timeout));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The write-side match for openSocketSource: the timeout both drives and wraps the stream
     * sink.
     */
    public static final Sink openSocketSink(Socket socket) {
        try {
            if (socket == null) {
                throw new NullPointerException("$this$sink");
            } else {
                AsyncTimeout timeout = new SocketAsyncTimeout(socket);
                OutputStream outputStream = socket.getOutputStream();
                return timeout.sink(new StreamSink(outputStream, timeout));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * True only when the error has a cause and its message contains "getsockname failed"; a null
     * message gives false.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError error) {
        if (error == null) {
            throw new NullPointerException("$this$isAndroidGetsocknameError");
        } else {
            if (error.getCause() != null) {
                String message = error.getMessage();
                if (message != null && StringSearch.indexOf(message, "getsockname failed", 0, false, 2) >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final BufferedSource bufferedSource(Source source) {
        if (source == null) {
            throw new NullPointerException("$this$buffer");
        } else {
            return new RealBufferedSource(source);
        }
    }

    public static final BufferedSink bufferedSink(Sink sink) {
        if (sink == null) {
            throw new NullPointerException("$this$buffer");
        } else {
            return new RealBufferedSink(sink);
        }
    }

    /**
     * The high nibble comes first. For a negative byte such as -85, -85 >> 4 is -6 and & 15 gives
     * 10, while -85 & 15 gives 11, so CHARS[10] and CHARS[11] are used.
     */
    public static final String toHexString(byte value) {
        char[] chars = new char[]{HexDigits.CHARS[value >> 4 & 15], HexDigits.CHARS[value & 15]};
        return new String(chars);
    }

    public static final int floorMod(int value, int other) {
        // Moves a negative remainder up into range when other is positive: -7 % 3 is -1, which
        // becomes 2. An other of 0 throws ArithmeticException.
        int result = value % other;
        return result >= 0 ? result : result + other;
    }

    public static final int checkRadix(int radix) {
        // Accepts 2 through 36 inclusive; anything else throws with the range in the message.
        if (2 > radix || 36 < radix) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
        }
        return radix;
    }

    /**
     * Positions are saved as the "lang" preference, so the order is part of the stored format, and
     * AppLangNil at 0 is the default when nothing is stored.
     */
    public enum Language {
        AppLangNil,
        AppLangZht,
        AppLangEn,
        AppLangZhs
    }
}
