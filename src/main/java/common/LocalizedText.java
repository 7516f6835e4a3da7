/*
 * A title and body pair: one language's text of a SecretNotifyType, which getLocalizedText shows
 * as "[title] body".
 */
package common;

public final class LocalizedText {
    public final String title;
    public final String body;

    public LocalizedText(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
