package unnamed;

/**
 * The languages the launcher's own screens can be shown in, as stored under "code" in the "lang"
 * preferences, with the name of each in its own language. Code "" (index 0) follows the TV.
 */
public final class LanguageSettings {
    public static final String[] languageCodes = {"", "en", "de", "fr", "es", "it", "pt", "nl", "pl", "ru", "tr", "ar", "hi", "ja", "ko", "zh"};
    public static final String[] languageLabels = {"System", "English", "Deutsch", "Français", "Español", "Italiano", "Português", "Nederlands", "Polski", "Русский", "Türkçe", "العربية", "हिन्दी", "日本語", "한국어", "中文"};
}
