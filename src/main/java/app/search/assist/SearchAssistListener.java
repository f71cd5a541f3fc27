package app.search.assist;

/**
 * This interface handles search suggestion item response and provide callback function interface
 */
public interface SearchAssistListener {

    /**
     * Sends the chosen suggestion item and its position
     * @param query : suggestion query string
     * @param sa_pos : suggestion item's position
     */
    void onSuggestionChosen(String query, int sa_pos);

    /**
     * Sends the query's submission action
     * @param query : submitted query string
     * @param sa_pos : If the query's origin is a suggestion, the suggestion item's position
     * For a query typed on the keyboard, its value is -1
     */
    void onQuerySubmitted(String query, int sa_pos);
}
