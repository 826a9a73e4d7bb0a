// Stand-in for the host platform: a text in several languages.
package kd.bos.dataentity.entity;

public interface ILocaleString {

    String getDefaultItem();

    String getLocaleValue();

    String getLocaleValue_en();

    String getLocaleValue_zh_CN();

    String getLocaleValue_zh_TW();
}
