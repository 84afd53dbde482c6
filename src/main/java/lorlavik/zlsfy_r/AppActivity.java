package lorlavik.zlsfy_r;

import org.briviro.core.BriviroActivity;

/**
 * Empty subclass; all behaviour comes from the extended BriviroActivity.
 */
public class AppActivity extends BriviroActivity {}
