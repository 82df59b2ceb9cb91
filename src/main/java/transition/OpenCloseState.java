package transition;

public enum OpenCloseState {

    Open,
    Close,
    Opening,
    Closing;
}
