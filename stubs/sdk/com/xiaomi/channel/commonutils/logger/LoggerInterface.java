// Stand-in for Xiaomi push's LoggerInterface (com.xiaomi.channel.commonutils.logger), which no
// registry here serves.
package com.xiaomi.channel.commonutils.logger;

/**
 * Where the push client writes its log.
 */
public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
