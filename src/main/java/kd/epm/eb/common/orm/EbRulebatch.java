/*
 * Holds one row of the t_eb_rulebatch table as a plain object with getters and setters. The class
 * annotation names the table, and each persisted field's OrmColumnAnnotation names its column, so
 * code that reads these annotations can move values between rows and fields. Every column also has
 * two public string constants, its plain name and its f-prefixed column name, which queries can
 * use instead of repeating literals. Most setters return this so calls can be chained;
 * setLocaleNameString and setRuleviewString return void and end a chain.
 */
package kd.epm.eb.common.orm;

import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.epm.eb.common.utils.base.OrmColumnAnnotation;
import kd.epm.eb.common.utils.base.OrmColumnMaxLengthAnnotation;
import kd.epm.eb.common.utils.base.OrmTableAnnotation;

/**
 * The table name comes from the constant below rather than a literal, so the annotation and any
 * query built from t_eb_rulebatch share one value.
 */
@OrmTableAnnotation(EbRulebatch.t_eb_rulebatch)
public class EbRulebatch {

    /**
     * Same text as the table name without the t_ prefix; nothing in this class refers to it.
     */
    public static final String eb_rulebatch = "eb_rulebatch";
    public static final String t_eb_rulebatch = "t_eb_rulebatch";

    /**
     * Each column gets a pair of constants: the plain name, here id, and the f-prefixed name, here
     * fid, which is the one passed to the column annotation.
     */
    public static final String id = "id";
    public static final String fid = "fid";
    @OrmColumnAnnotation(fid)
     private Long idLong;


    public static final String model = "model";
    public static final String fmodel = "fmodel";
    @OrmColumnAnnotation(fmodel)
     private Long modelLong;


    public static final String bizctrlrange = "bizctrlrange";
    public static final String fbizctrlrange = "fbizctrlrange";
    @OrmColumnAnnotation(fbizctrlrange)
     private Long bizctrlrangeLong;


    public static final String dataset = "dataset";
    public static final String fdataset = "fdataset";
    @OrmColumnAnnotation(fdataset)
     private Long datasetLong;


    public static final String number = "number";
    public static final String fnumber = "fnumber";
    /**
     * The 150-character limit is only declared here; setNumberString stores a string of any length
     * without checking it.
     */
    @OrmColumnAnnotation(fnumber)
    @OrmColumnMaxLengthAnnotation(150)
     private String numberString;


    public static final String name = "name";
    public static final String fname = "fname";
    /**
     * Declares a 50-character limit, a third of the number's, and as with the number the setter
     * does not check it.
     */
    @OrmColumnAnnotation(fname)
    @OrmColumnMaxLengthAnnotation(50)
     private String nameString;


     /**
      * Unlike its neighbours it has no column annotation, so an annotation-driven mapping leaves
      * it out; it holds the name as an OrmLocaleValue beside the plain nameString, and nothing
      * here keeps the two in step.
      */
     private OrmLocaleValue localeNameString;

    public static final String ruletemplate = "ruletemplate";
    public static final String fruletemplate = "fruletemplate";
    /**
     * Stored as a String with no length annotation, unlike number and name.
     */
    @OrmColumnAnnotation(fruletemplate)
     private String ruletemplateString;


    public static final String creater = "creater";
    public static final String fcreater = "fcreater";
    @OrmColumnAnnotation(fcreater)
     private Long createrLong;


    public static final String createdate = "createdate";
    public static final String fcreatedate = "fcreatedate";
    /**
     * Dates are held as Long rather than a date type, so callers convert when setting or reading
     * them.
     */
    @OrmColumnAnnotation(fcreatedate)
     private Long createdateLong;


    public static final String modifier = "modifier";
    public static final String fmodifier = "fmodifier";
    @OrmColumnAnnotation(fmodifier)
     private Long modifierLong;


    public static final String modifydate = "modifydate";
    public static final String fmodifydate = "fmodifydate";
    @OrmColumnAnnotation(fmodifydate)
     private Long modifydateLong;


    public static final String ruleview = "ruleview";
    public static final String fruleview = "fruleview";
    @OrmColumnAnnotation(fruleview)
     private String ruleviewString;

    public Long getIdLong() {
        return idLong;
    }

    /**
     * Returns this so setters chain, e.g. new EbRulebatch().setIdLong(1L).setModelLong(2L).
     */
    public EbRulebatch setIdLong(Long idLong) {
        this.idLong = idLong;
        return this;
    }

    public Long getModelLong() {
        return modelLong;
    }

    public EbRulebatch setModelLong(Long modelLong) {
        this.modelLong = modelLong;
        return this;
    }

    public Long getBizctrlrangeLong() {
        return bizctrlrangeLong;
    }

    public EbRulebatch setBizctrlrangeLong(Long bizctrlrangeLong) {
        this.bizctrlrangeLong = bizctrlrangeLong;
        return this;
    }

    public Long getDatasetLong() {
        return datasetLong;
    }

    public EbRulebatch setDatasetLong(Long datasetLong) {
        this.datasetLong = datasetLong;
        return this;
    }

    public String getNumberString() {
        return numberString;
    }

    public EbRulebatch setNumberString(String numberString) {
        this.numberString = numberString;
        return this;
    }

    public String getNameString() {
        return nameString;
    }

    public EbRulebatch setNameString(String nameString) {
        this.nameString = nameString;
        return this;
    }

    public String getRuletemplateString() {
        return ruletemplateString;
    }

    public EbRulebatch setRuletemplateString(String ruletemplateString) {
        this.ruletemplateString = ruletemplateString;
        return this;
    }

    public Long getCreaterLong() {
        return createrLong;
    }

    public EbRulebatch setCreaterLong(Long createrLong) {
        this.createrLong = createrLong;
        return this;
    }

    public Long getCreatedateLong() {
        return createdateLong;
    }

    public EbRulebatch setCreatedateLong(Long createdateLong) {
        this.createdateLong = createdateLong;
        return this;
    }

    public Long getModifierLong() {
        return modifierLong;
    }

    public EbRulebatch setModifierLong(Long modifierLong) {
        this.modifierLong = modifierLong;
        return this;
    }

    public Long getModifydateLong() {
        return modifydateLong;
    }

    public EbRulebatch setModifydateLong(Long modifydateLong) {
        this.modifydateLong = modifydateLong;
        return this;
    }

    public OrmLocaleValue getLocaleNameString() {
        return localeNameString;
    }

    /**
     * Returns void, unlike the Long and String setters above, so it cannot sit in the middle of a
     * chain.
     */
    public void setLocaleNameString(OrmLocaleValue localeNameString) {
        this.localeNameString = localeNameString;
    }

    public String getRuleviewString() {
        return ruleviewString;
    }

    public void setRuleviewString(String ruleviewString) {
        this.ruleviewString = ruleviewString;
    }
}
