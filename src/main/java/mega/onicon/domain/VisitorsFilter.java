package mega.onicon.domain;

public class VisitorsFilter {
    public boolean calls = false;
    public boolean mine = false;
    public boolean taken = false;

    /**
     * True only when calls, mine and taken are all false, which is the default state.
     */
    public boolean isNone() {
        return !(calls || mine || taken);
    }
}
