package app.chat;

final class CharUtil {

    // characters that end a link found in a chat message
    static boolean isSeparator(char c) {
        return (c < 0x21) || (c > 0x7e) || ("<>\"'(),;[]{}|\\^`".indexOf(c) >= 0);
    }
}
