package transition;

public enum ShowDismissState {

    Show,
    Showing,
    Dismiss,
    Dismissing;

}
