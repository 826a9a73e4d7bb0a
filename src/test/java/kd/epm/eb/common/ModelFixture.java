/*
 * Builds budget model test data record by record, saving each through the entity store before it
 * is returned. Every fixture gets its own model number from a JVM-wide counter, and its maps
 * remember dimensions and members so later calls find parents, ids and views by number. Members
 * look up their parent in that map, so a parent must be added before its children. dataSource also
 * starts an OLAP server and links it to the model, and encrypt produces secrets under an AES key
 * kept in a system property.
 */
package kd.epm.eb.common;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.olap.dataSources.OlapServer;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.EncryptUtils;

/**
 * Test data: a budget model saved through the entity store's own calls. standard() gives a model with
 * a three-level Entity tree, an Account tree, budget periods, versions, data types, audit trails and
 * metrics, an Entity view, a business model using it and two datasets.
 */
public final class ModelFixture {

    /**
     * Shared by every fixture in the JVM, so model numbers M1, M2, ... do not repeat in one run,
     * even across parallel tests.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public final DynamicObject model;
    public final long modelId;
    public final String number;
    /**
     * Holds tree members under "dimension/member" and view members under "view<id>/member"; its
     * size also gives each new member's dseq.
     */
    private final Map<String, DynamicObject> dimensions = new HashMap<>();
    private final Map<String, DynamicObject> members = new HashMap<>();

    public ModelFixture(String reportType) {
        number = "M" + SEQUENCE.incrementAndGet();
        // Saved at once so the model id can be read on the next line.
        model = save("epm_model", "number", number, "name", "Model " + number, "shownumber", number, "reporttype", reportType);
        modelId = model.getLong("id");
    }

    /** A model of the EB applications with the standard dimensions and members. */
    public static ModelFixture standard() {
        ModelFixture f = new ModelFixture("7");
        // Each parent is added before its children, because member finds the parent only among the
        // members already added.
        f.member("Entity", "Entity", null);
        f.member("Entity", "E1", "Entity");
        f.member("Entity", "E11", "E1");
        f.member("Entity", "E12", "E1");
        f.member("Entity", "E2", "Entity");
        f.member("Account", "Account", null);
        f.member("Account", "A1", "Account");
        f.member("Account", "A11", "A1");
        f.member("Account", "A2", "Account");
        f.member("BudgetPeriod", "BudgetPeriod", null);
        f.member("BudgetPeriod", "FY2024", "BudgetPeriod");
        f.member("BudgetPeriod", "M01", "FY2024");
        f.member("BudgetPeriod", "M02", "FY2024");
        f.member("Version", "Version", null);
        f.member("Version", "V1", "Version");
        f.member("DataType", "DataType", null);
        f.member("DataType", "Budget", "DataType");
        f.member("AuditTrail", "AuditTrail", null);
        f.member("AuditTrail", "EntityInput", "AuditTrail");
        f.member("AuditTrail", "ATTotal", "AuditTrail");
        f.member("Metric", "Metric", null);
        // The extra name/value pair sets datatype after the defaults, so it can override them.
        f.member("Metric", "Money", "Metric", "datatype", "1");
        f.member("Metric", "Day", "Metric", "datatype", "4");
        // The view's tree differs from the dimension's: it adds E21 under E2 and leaves out E1.
        DynamicObject view = f.view("Entity", "EV", true);
        f.viewMember(view, "Entity", null);
        f.viewMember(view, "E2", "Entity");
        f.viewMember(view, "E21", "E2");
        // Entity uses the view; Account and BudgetPeriod get null, i.e. their own trees.
        DynamicObject busModel = f.businessModel("BM", "Entity", view, "Account", null, "BudgetPeriod", null);
        f.dataset("DS1", busModel);
        f.dataset("DS2", busModel);
        return f;
    }

    /**
     * nameValues alternate field name and value; an odd count throws on the last name, and a name
     * that is not a String throws a ClassCastException.
     */
    public static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        set(object, nameValues);
        SaveServiceHelper.save(object);
        return object;
    }

    private static void set(DynamicObject object, Object... nameValues) {
        for (int i = 0; i < nameValues.length; i += 2) {
            object.set((String) nameValues[i], nameValues[i + 1]);
        }
    }

    public DynamicObject dimension(String dimNumber) {
        // dseq is the count before the add plus one, so the first dimension gets 1; a later call
        // with the same number returns the stored record without saving again.
        return dimensions.computeIfAbsent(dimNumber, k -> save("epm_dimension", "model", model, "number", dimNumber,
                "name", dimNumber, "dseq", dimensions.size() + 1));
    }

    /** A member of the dimension's own tree under the parent (null for the root), with its level, long number and leaf flag. */
    public DynamicObject member(String dimNumber, String memberNumber, String parentNumber, Object... nameValues) {
        // System dimensions use their enum's member tree entity; any other number goes to the
        // user-defined member tree.
        SysDimensionEnum sys = SysDimensionEnum.getEnumByNumber(dimNumber);
        String entity = sys == null ? "epm_userdefinedmembertree" : sys.getMemberTreemodel();
        // A parent number not yet added is not found, and the member is then saved as a root at
        // level 1.
        DynamicObject parent = parentNumber == null ? null : members.get(dimNumber + "/" + parentNumber);
        DynamicObject member = BusinessDataServiceHelper.newDynamicObject(entity);
        set(member, "model", model, "dimension", dimension(dimNumber), "number", memberNumber, "name", memberNumber + " name",
                "parent", parent, "dseq", members.size() + 1, "isleaf", true,
                "level", parent == null ? 1 : parent.getInt("level") + 1,
                "longnumber", parent == null ? memberNumber : parent.getString("longnumber") + "!" + memberNumber);
        set(member, nameValues);
        // Saved after the extra pairs, so those can override defaults such as isleaf; e.g. E11
        // gets level 3 and long number Entity!E1!E11.
        SaveServiceHelper.save(member);
        // Only the first child turns the parent into a non-leaf and saves it again; later children
        // find the flag already false.
        if (parent != null && parent.getBoolean("isleaf")) {
            parent.set("isleaf", false);
            SaveServiceHelper.save(parent);
        }
        members.put(dimNumber + "/" + memberNumber, member);
        return member;
    }

    public long id(String dimNumber, String memberNumber) {
        return members.get(dimNumber + "/" + memberNumber).getLong("id");
    }

    public DynamicObject view(String dimNumber, String viewNumber, boolean isDefault) {
        return save("eb_dimensionview", "model", model, "dimension", dimension(dimNumber), "number", viewNumber,
                "name", viewNumber, "isdefault", isDefault);
    }

    public DynamicObject viewMember(DynamicObject view, String memberNumber, String parentNumber) {
        // The view id in the key lets one member number live in the dimension tree and in several
        // views; parents are looked up only among this view's members.
        String key = "view" + view.getLong("id") + "/";
        DynamicObject member = save("eb_viewmember", "model", model, "view", view, "dimension", view.get("dimension"),
                "number", memberNumber, "name", memberNumber + " name", "parent", parentNumber == null ? null : members.get(key + parentNumber),
                "dseq", members.size() + 1);
        members.put(key + memberNumber, member);
        return member;
    }

    /** A business model whose entry gives, per dimension number, its view (null for the dimension's own tree). */
    public DynamicObject businessModel(String busModelNumber, Object... dimViewPairs) {
        DynamicObject busModel = BusinessDataServiceHelper.newDynamicObject("eb_businessmodel");
        set(busModel, "model", model, "number", busModelNumber, "name", busModelNumber);
        DynamicObjectCollection entry = busModel.getDynamicObjectCollection("entryentity");
        // Pairs are read two at a time, so an odd count throws on its last dimension number.
        for (int i = 0; i < dimViewPairs.length; i += 2) {
            DynamicObject row = entry.addNew();
            row.set("dimension", dimension((String) dimViewPairs[i]));
            row.set("view", dimViewPairs[i + 1]);
        }
        // Saved once after all rows are added, so the header and entry rows are stored together.
        SaveServiceHelper.save(busModel);
        return busModel;
    }

    public DynamicObject dataset(String datasetNumber, DynamicObject busModel) {
        return save("eb_dataset", "model", model, "number", datasetNumber, "name", datasetNumber, "businessmodel", busModel);
    }

    /** A model parameter, as the parameter module keeps it. */
    public void param(String paramNumber, String value) {
        save("epbs_paramsetting", "model", model, "number", paramNumber, "value", value);
    }

    /** A cell of the standard model's cube: the entity and account, with M01, V1, Budget, EntityInput and Money. */
    public static Map<String, String> cell(String entity, String account) {
        Map<String, String> cell = new HashMap<>();
        // Every dimension but Entity and Account is fixed to a member that standard() creates.
        String[] pairs = {"Entity", entity, "Account", account, "BudgetPeriod", "M01", "Version", "V1", "DataType", "Budget",
                "AuditTrail", "EntityInput", "Metric", "Money"};
        for (int i = 0; i < pairs.length; i += 2) {
            cell.put(pairs[i], pairs[i + 1]);
        }
        return cell;
    }

    /**
     * The model's OLAP data source (epbs_datasource) on this machine at the port (each port its own
     * in-memory OLAP server, started here), made in the account, with user "olap" and password "secret"
     * encrypted.
     */
    public DynamicObject dataSource(String port, String accountId) {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        // The server is started at the URL built from loopback host and port before the data
        // source record points at it.
        OlapServer.start("http://" + host + ":" + port + "/bos-olap-webserver/services/httpolap", "olap", "secret");
        DynamicObject dataSource = save("epbs_datasource", "number", "DS-" + number, "name", "DS " + number,
                "serveraddress", host, "port", port,
                "username", encrypt("olap"), "password", encrypt("secret"), "accountid", accountId);
        // The model is saved again so its datasource field refers to the new record.
        model.set("datasource", dataSource);
        SaveServiceHelper.save(model);
        return dataSource;
    }

    /** Encrypts as the data sources store secrets, under the key of the setting, which a test run sets to a random key. */
    public static synchronized String encrypt(String text) {
        SecureRandom random = new SecureRandom();
        // The key is made only when the property is unset, as 16 random bytes (AES-128); every
        // later call in the JVM reuses it.
        if (System.getProperty(EncryptUtils.AES_KEY_SETTING) == null) {
            byte[] key = new byte[16];
            random.nextBytes(key);
            System.setProperty(EncryptUtils.AES_KEY_SETTING, Base64.getEncoder().encodeToString(key));
        }
        try {
            // A fresh 12-byte IV per call makes the same text encrypt differently each time.
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(System.getProperty(EncryptUtils.AES_KEY_SETTING)), "AES"),
                    new GCMParameterSpec(128, iv));
            // GCM returns the ciphertext followed by a 16-byte tag, so a 4-byte text gives 20
            // bytes, 32 bytes stored with the IV, 44 Base64 characters.
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] stored = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(stored);
        } catch (Exception e) {
            // Checked cipher exceptions are rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
