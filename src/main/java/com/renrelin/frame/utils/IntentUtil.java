/*
 * Intent helpers that open the system install or uninstall screens, and copy a BaseModel into
 * intent extras and back by reflection. putExtraModel stores the model's class name under
 * "className" and each getter's value under the getter name minus its prefix. getExtraModel loads
 * that class, builds it with its no-argument constructor and passes each setter the extra with the
 * same key. Only String and the char, boolean, int, float, long and double types are mapped. Both
 * methods log and swallow any exception, so getExtraModel can return null or a partly filled
 * model.
 */
package com.renrelin.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrelin.frame.models.BaseModel;

import java.io.File;
import java.lang.reflect.Method;

public class IntentUtil {

    private static final String TAG = "IntentUtil";

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows the install screen to be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI with the APK MIME type directs the view intent to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void uninstallApk(Context context, String apkPackge) {
        // The "package:" scheme followed by the package name identifies the app that ACTION_DELETE
        // should remove.
        Uri packageURI = Uri.parse("package:" + apkPackge);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    public static void putExtraModel(Intent intent, BaseModel model) {
        try {
            Class<?> clazz = model.getClass();
            Method[] methods = clazz.getMethods();
            // Stored so getExtraModel can rebuild an object of the same class.
            intent.putExtra("className", clazz.getName());

            for (Method temp : methods) {
                String nameStr = temp.getName();
                // The checks match "get" or "is" anywhere in the name. The inherited getClass also
                // passes, but its Class return type matches no branch below, so no extra is
                // written for it.
                if (nameStr.indexOf("get") != -1 || nameStr.indexOf("is") != -1) {
                    Class<?> returnType = temp.getReturnType();
                    String fieldNameStr = nameStr.substring(3, nameStr.length());
                    // A name starting with "is" has only two characters cut, so isOk gives the key
                    // "Ok" and getName gives "Name".
                    if (nameStr.startsWith("is")) {
                        fieldNameStr = nameStr.substring(2, nameStr.length());
                    }

                    Object returnValue = temp.invoke(model);
                    // Return types are compared exactly, so a getter returning a boxed type such
                    // as Integer matches no branch and is skipped.
                    if (returnType == String.class) {
                        intent.putExtra(fieldNameStr, (String)returnValue);
                    } else if (returnType == char.class) {
                        intent.putExtra(fieldNameStr, (Character)returnValue);
                    } else if (returnType == boolean.class) {
                        intent.putExtra(fieldNameStr, (Boolean)returnValue);
                    } else if (returnType == int.class) {
                        intent.putExtra(fieldNameStr, (Integer)returnValue);
                    } else if (returnType == float.class) {
                        intent.putExtra(fieldNameStr, (Float)returnValue);
                    } else if (returnType == long.class) {
                        intent.putExtra(fieldNameStr, (Long)returnValue);
                    } else if (returnType == double.class) {
                        intent.putExtra(fieldNameStr, (Double)returnValue);
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public static BaseModel getExtraModel(Intent intent) {
        BaseModel model = null;
        try {
            String className = intent.getStringExtra("className");
            // A missing "className" extra makes this throw. The exception is caught and null is
            // returned.
            Class<?> clazz = Class.forName(className);
            
            // The model class must have a public no-argument constructor, or the catch block
            // returns null.
            model = (BaseModel)clazz.getConstructor().newInstance();
            Method[] methods = model.getClass().getMethods();

            for (Method temp : methods) {
                String nameStr = temp.getName();
                // Like the getter check, "set" is matched anywhere in the method name, and the key
                // drops the first three characters, so setName reads the extra "Name".
                if (nameStr.indexOf("set") != -1) {
                    Class<?>[] parameterTypes = temp.getParameterTypes();
                    // The first parameter type picks the extra getter. Missing extras give ' ',
                    // false, 0 or null for String.
                    Class<?> intentType = parameterTypes[0];
                    String fieldNameStr = nameStr.substring(3, nameStr.length());

                    Object returnValue = null;
                    if (intentType == String.class) {
                        returnValue = intent.getStringExtra(fieldNameStr);
                    } else if (intentType == char.class) {
                        returnValue = intent.getCharExtra(fieldNameStr, ' ');
                    } else if (intentType == boolean.class) {
                        returnValue = intent.getBooleanExtra(fieldNameStr, false);
                    } else if (intentType == int.class) {
                        returnValue = intent.getIntExtra(fieldNameStr, 0);
                    } else if (intentType == float.class) {
                        returnValue = intent.getFloatExtra(fieldNameStr, 0);
                    } else if (intentType == long.class) {
                        returnValue = intent.getLongExtra(fieldNameStr, 0);
                    } else if (intentType == double.class) {
                        returnValue = intent.getDoubleExtra(fieldNameStr, 0);
                    }
                    // A parameter type not listed above keeps returnValue null, so a
                    // reference-typed setter receives null.
                    temp.invoke(model, returnValue);
                }

            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return model;
    }
}
