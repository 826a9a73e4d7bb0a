/*
 * Output holder for one component level. It holds HTML and text forms for internal storage and for
 * the Vue view, the root component's style, a prefabricated value string, CSS to inject, a
 * deprecated EvalPojo and one EventPojo. All fields stay null until set. Only setEventPojo returns
 * this for chaining; the other setters return void.
 */
package kd.epm.eb.common.pojo;

/**
 * 公共组件模型（单层）
 * （输出）
 */
public class CommonComponentModelPojo {
    /**
     * 内部组件html存储（含样式，文本）
     */
    private String insideHtmlString;
    /**
     * vue中组件html内容（不含样式，含文本）
     */
    private String vueHtmlString;
    /**
     * Set and read only through its own accessors; nothing in this class derives it from
     * vueHtmlString.
     */
    private String vueTextString;
    /**
     * 最外层根组件的样式
     */
    private StylePojo rootStylePojo;
    private String prefabricatedValueString;
    /**
     * Kept separate from rootStylePojo, which covers only the outermost component's style.
     */
    private String injectCssString;
    /**
     * eval pojo
     */
    @Deprecated
    private EvalPojo evalPojo;
    /**
     * 事件
     */
    private EventPojo eventPojo;

    public String getInsideHtmlString() {
        return insideHtmlString;
    }

    public void setInsideHtmlString(String insideHtmlString) {
        this.insideHtmlString = insideHtmlString;
    }

    public String getVueHtmlString() {
        return vueHtmlString;
    }

    public void setVueHtmlString(String vueHtmlString) {
        this.vueHtmlString = vueHtmlString;
    }

    public String getVueTextString() {
        return vueTextString;
    }

    public void setVueTextString(String vueTextString) {
        this.vueTextString = vueTextString;
    }

    public StylePojo getRootStylePojo() {
        return rootStylePojo;
    }

    public void setRootStylePojo(StylePojo rootStylePojo) {
        this.rootStylePojo = rootStylePojo;
    }

    public String getPrefabricatedValueString() {
        return prefabricatedValueString;
    }

    public void setPrefabricatedValueString(String prefabricatedValueString) {
        this.prefabricatedValueString = prefabricatedValueString;
    }

    public String getInjectCssString() {
        return injectCssString;
    }

    public void setInjectCssString(String injectCssString) {
        this.injectCssString = injectCssString;
    }

    public EvalPojo getEvalPojo() {
        return evalPojo;
    }

    /**
     * The field is marked deprecated but its getter and setter are not, so callers of these
     * accessors get no deprecation warning.
     */
    public void setEvalPojo(EvalPojo evalPojo) {
        this.evalPojo = evalPojo;
    }

    public EventPojo getEventPojo() {
        return eventPojo;
    }

    /**
     * Returns this, unlike the other setters here, so a new pojo can be built and given its event
     * in one expression.
     */
    public CommonComponentModelPojo setEventPojo(EventPojo eventPojo) {
        this.eventPojo = eventPojo;
        return this;
    }

}
