package com.norvatec.college.push;

/**
 * Operations of a push provider: logging, the alias pushes are addressed to, and starting or
 * stopping push.
 */
public interface IPushHelper {

    void debug(boolean debug);

    void setAlias(String alias);

    void cancelAlias(String alias);

    void startPush();

    void stopPush();
}
