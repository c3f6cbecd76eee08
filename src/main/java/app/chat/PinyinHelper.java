package app.chat;

// sort key of a contact's name (no pinyin table is bundled: the name itself, lower case)
final class PinyinHelper {

    static String toPinyin(String name) {
        if (name == null) {
            return "";
        }
        return name.toLowerCase();
    }
}
