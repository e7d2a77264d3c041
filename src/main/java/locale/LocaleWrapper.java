package locale;

import android.content.Context;
import android.content.res.Configuration;

import com.braretor.driver.enm.Lang;

import io.paperdb.Paper;

import java.util.Locale;

/**
 * Applies the app's language to a context. The language is the Lang name stored in Paper under
 * "lang", or English, the language of the default resources, when none is stored.
 */
public class LocaleWrapper {

    public static Context wrap(Context context) {
        String lang = Paper.book().read("lang", Lang.en.name());
        Locale locale = new Locale(lang);
        // Copying keeps the passed context's configuration unchanged; only the returned context
        // gets the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Gives right-to-left layout for such languages.
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
