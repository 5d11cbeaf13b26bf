package zhe.zhi.daqa;

/**
 * A fragment that takes the back key itself.
 */
public interface FragmentBackHandler {
    /** @return true when the fragment took the back key. */
    boolean onBackPressed();
}
