package cn.fenbetra.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 用其他应用打开文件的 Intent，MIME 类型按扩展名判断
     *
     * @param authority FileProvider 的后缀，完整的 authority 为 包名 + "." + authority
     */
    public static Intent getFileIntent(Context context, File file, String authority) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows the intent to be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The full authority must match a provider declared in the manifest; for the suffix
            // "fileprovider" it becomes the package name followed by ".fileprovider".
            uri = FileProvider.getUriForFile(context, context.getPackageName() + "." + authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMimeType(file));
        return intent;
    }

    private static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot in lower case, so "Report.PPTX" gives "pptx"; a name
        // without a dot uses an empty extension.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            switch (ext) {
                case "ppt":
                    type = "application/vnd.ms-powerpoint";
                    break;
                case "pptx":
                    type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                    break;
                case "pdf":
                    type = "application/pdf";
                    break;
                default:
                    // A wildcard type lets any viewer offer to open files whose type is unknown.
                    type = "*/*";
                    break;
            }
        }
        return type;
    }
}
