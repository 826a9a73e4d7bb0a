/*
 * Parses a user-written script of the form run(scope(...), value(...)) and turns its scope into
 * member filters for each dimension. The constructor checks the run( wrapper, splits out the value
 * call for LambdaParser to divide into left and right expressions, cuts out the scope text and
 * hands it to dealScope. dealScope fills two maps: dimension to listed members, from dim.member,
 * dim@member and dim.in(...) items, and dimension to descendant roots, from idescendants(...).
 * getDimensionFilter later checks both maps against the model's dimensions and combines them with
 * template members into the final filter for each dimension.
 */
package kd.epm.eb.common.dao.formula;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.cache.ModelCacheServiceHelper;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.dao.formula.service.FelExpress;
import kd.epm.eb.common.enums.RangeEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 用户自建脚本执行参数POJO
 */
public class UserCreateFelExpress implements FelExpress{

    private String id;
    // 名称
    private String name;
    private Boolean status;
    // 模型
    private Long model;
    // 体系
    private String modelCube;
    // 表达式
    private String expression;
    // 左侧表达式
    private String expressLeft;

    /**
     * Raw text between scope( and the value call; null when either is missing, in which case
     * dealScope never runs and both maps stay empty.
     */
    private String scopeInfo;

    /**
     * 维度和成员的匹配关系
     */
    private Map<String, Set<String>> dimentionMembers = new HashMap<>(16);
    /**
     * idescendants 相关
     */
    private Map<String, Set<String>> idescendantsMembers = new HashMap<>(16);

    /**
     * 是否模板自建执行(限制列)
     */
    private boolean isTemplateExecute;



    /**
     * 公式字符串
     */
    private String felContent;

    /**
     * 构造方法
     * @param id id
     * @param name 名称
     * @param status 执行状态
     * @param model 模型id
     * @param felContent 公式体 (以 'run(' 开头，以右括号结尾)
     */
    public UserCreateFelExpress(String id,String name,Boolean status,Long model,String modelCube, String felContent, boolean isTemplateExecute){
        this.id = id ;
        this.status = status ;
        this.name = name ;
        this.model = model ;
        this.modelCube = modelCube ;
        this.isTemplateExecute = isTemplateExecute;

        // The field keeps the full text while the parameter is reassigned to the inner text, e.g.
        // run(scope(Entity.E1), v(X=Y)) becomes scope(Entity.E1), v(X=Y); error messages raised in
        // dealScope show the full text.
        this.felContent = felContent ;
        // 判断开头，
        if(felContent.startsWith("run(")){
            // 结尾是 不是 反括号
            if(felContent.endsWith(")")){
                // 解析 表达式左侧 表达式右侧
                felContent = StringUtils.substring(felContent,4,felContent.length()-1);
                String value;
                int index = felContent.indexOf("value(");
                // 支持简写
                if(index == -1){
                    index = felContent.indexOf("v(");
                }
                if(index != -1){
                    // Takes text from the value( or v( call up to, but not including, the last
                    // character of the inner text; without either call, the whole inner text goes
                    // to the parser.
                    value = felContent.substring(index,felContent.length()-1);
                }else{
                    value = felContent;
                }

                // The left part becomes expressLeft, which getDimensionFilter searches for row
                // dimensions, and the right part becomes expression.
                Pair<String, String> valuePair =  LambdaParser.parseExpression(value);

                this.expression = valuePair.getRight();
                this.expressLeft = valuePair.getLeft();
                //scope
                int scopeIndex = felContent.indexOf("scope(");
                if(scopeIndex != -1 && index != -1){
                    // Skips the six characters of scope( and stops three characters before the
                    // value call, which relies on a separator such as "), " between them; in the
                    // example above this yields Entity.E1.
                    this.scopeInfo = felContent.substring(scopeIndex + 6, index - 3);
                }else{
                    this.scopeInfo = null;
                }
                if(this.scopeInfo != null){
                    this.dealScope();
                }
            } else {
                throw new KDBizException(ResManager.loadResFormat("脚本“%1”解析错误：run函数无反括号，“%2”。",
                        "UserCreateFelExpress_0", "epm-eb-common",
                        name, felContent));
            }
        }else{
            throw new KDBizException(ResManager.loadResFormat("公式“%1”解析错误：无run函数，“%2”。",
                    "UserCreateFelExpress_1", "epm-eb-common",
                    name, felContent));
        }
    }

    /**
     * Scans scopeInfo once, character by character, collecting a dimension name until a '('
     * (function call) or a '.' or '@' (member filter) ends it. The characters '(', ',' and ')' are
     * never added to the name, while all other characters, spaces included, are.
     */
    private void dealScope(){
        Stack<Character> stack = new Stack<>();
        int i = 0;
        StringBuilder dimension = new StringBuilder();
        StringBuilder member = new StringBuilder();
        while(i < this.scopeInfo.length()){
            char temp = this.scopeInfo.charAt(i++);
            if(temp == '('){
                String function = dimension.toString();
                switch (function){
                    //支持idescendants
                    case "idescendants":
                        // Collects everything up to the next ')' and then takes two quoted strings
                        // from it, the first as the dimension number and the second as the root
                        // member; e.g. idescendants('Entity','E1') adds E1 under Entity.
                        temp = this.scopeInfo.charAt(i++);
                        StringBuilder stringBuilder = new StringBuilder();
                        while(temp != ')'){
                            stringBuilder.append(temp);
                            temp = this.scopeInfo.charAt(i++);
                        }
                        StringBuilder valueBuilder = new StringBuilder();
                        String[] strings = new String[2];
                        int x = 0;
                        boolean begin = false;
                        for (int j = 0; j < stringBuilder.length(); j++) {
                            char c = stringBuilder.charAt(j);
                            if(c == '\"' || c == '\''){
                                if(begin){
                                    strings[x] = valueBuilder.toString();
                                    x++;
                                    valueBuilder.setLength(0);
                                    begin = false;
                                }else{
                                    begin = true;
                                }
                            }else{
                                if(begin){
                                    valueBuilder.append(c);
                                }
                            }
                        }
                        // Several idescendants calls on one dimension accumulate their roots;
                        // these are expanded to members only in getDimensionFilter.
                        Set<String> descendantSet = this.idescendantsMembers
                                .computeIfAbsent(strings[0], e -> new HashSet<>(16));
                        descendantSet.add(strings[1]);
                        dimension.setLength(0);
                        break;
                    default:
                        throw new KDBizException(ResManager.loadResFormat("公式“%1”解析错误：不支持的函数类型“%2”。",
                                "UserCreateFelExpress_3", "epm-eb-common",
                                name, function));
                }
            }else if(temp == '.' || temp == '@'){
                stack.push(temp);
                temp = this.scopeInfo.charAt(i++);
                // Example: for Entity.in('A','B') the loop stops with member in( and temp on the
                // first quote; for Entity.E1 at the end of the scope it stops with member E1 and
                // temp ','.
                int j = i + 3;
                member.setLength(0);
                Set<String> members = new HashSet<>();
                // 读取最多前几个字符，用于判断是否为 in(
                // The end of the scope reads as a comma, so the last member ends there whole.
                do{
                    member.append(temp);
                    temp = i < this.scopeInfo.length() ? this.scopeInfo.charAt(i++) : ',';
                }while(i < j && temp != ',');
                // An empty in() is not taken as a list; it falls to the single-member branch,
                // which stores the literal text in() as the member.
                if("in(".equalsIgnoreCase(member.toString()) && temp != ')'){
                    stack.pop();
                    stack.push(temp);
                    boolean first = true;
                    while(i < this.scopeInfo.length() && temp != ')'){
                        if(first){
                            // Each item must open with a quote, and no whitespace is skipped, so
                            // in('A', 'B') fails here on the space after the comma.
                            if(temp != '\'' && temp != '"'){
                                throw new KDBizException(ResManager.loadResFormat("公式“%1”解析错误：in内维度成员需要以“\"”或“\'”开始，“%2”。",
                                        "UserCreateFelExpress_4", "epm-eb-common",
                                        name, felContent));
                            }
                            //去除引号
                            first = false;
                        }
                        member.setLength(0);
                        stack.push(temp);
                        while(i < this.scopeInfo.length()){
                            temp = this.scopeInfo.charAt(i++);
                            // Characters up to the next quote of either kind form the member, so
                            // the opening and closing quotes need not match.
                            if(temp != '\'' && temp != '"'){
                                member.append(temp);
                                continue;
                            }
                            //去除引号
                            temp = this.scopeInfo.charAt(i++);
                            // After a closing quote only ',' or ')' may follow; a comma also
                            // consumes the next character, which must then be the next item's
                            // opening quote.
                            if(temp == ','){
                                temp = this.scopeInfo.charAt(i++);
                                first = true;
                                break;
                            }else if(temp == ')'){
                                //防止多余了一个，入队列
                                members.add(member.toString());
                                break;
                            }else{
                                throw new KDBizException(ResManager.loadResFormat("公式“%1”解析错误：in内维度成员需要以“\"”或“\'”结束，“%2”。",
                                        "UserCreateFelExpress_5", "epm-eb-common",
                                        name, felContent));
                            }
                        }
                        // Adds the member for the comma case; after ')' it was already added, and
                        // the set ignores the repeat.
                        members.add(member.toString());
                        stack.pop();
                    }
                }else{
                    // Single member: reads up to the next comma or the end of the scope, so
                    // Entity.E1,Account.A1 gives Entity {E1} and then Account {A1}.
                    while(temp != ','){
                        member.append(temp);
                        temp = i < this.scopeInfo.length() ? this.scopeInfo.charAt(i++) : ',';
                    }
                    members.add(member.toString());
                }
                stack.pop();
                // A dimension that appears twice keeps the members common to its filters.
                this.dimentionMembers.merge(dimension.toString(), members, (earlier, later) -> {
                    earlier.retainAll(later);
                    return earlier;
                });
                dimension.setLength(0);
            }
            if(temp == '(' || temp == ',' || temp == ')'){
                continue;
            }
            dimension.append(temp);
        }
    }
    /**
     * 获取维度和成员的过滤关系(同一维度下多个成员为或关系，同一维度下的多个过滤为与关系)
     * @param model 模型
     * @param templateMembers 模板成员
     * @return 维度成员对应map
     */
    @Override
    public Map<String, Set<String>> getDimensionFilter(Model model, Map<String, Set<String>> templateMembers){
        // Without a model there are no dimensions to check against, so the result is null rather
        // than an empty map.
        if (model == null) {
            return null;
        }
        // 限制列为null，table表头为 null
        if (templateMembers == null) {
            templateMembers = new HashMap<>(16);
        }
        Map<String, Set<String>> filters = new HashMap<>(16);
        Set<String> dimensionNumLists = model.getDimensionNumSet();
        Set<String> keySet = this.dimentionMembers.keySet();
        Set<String> descendantKeySet = this.idescendantsMembers.keySet();
        // Removing from the key-set view also removes those entries from the map, so the error
        // lists only the unknown dimension numbers.
        if(!dimensionNumLists.containsAll(descendantKeySet)){
            descendantKeySet.removeAll(dimensionNumLists);
            throw new KDBizException(ResManager.loadResFormat("公式“%1 解析错误：使用了错误的维度“%2”。",
                    "UserCreateFelExpress_6", "epm-eb-common",
                    name, descendantKeySet));
        }
        if(!dimensionNumLists.containsAll(keySet)){
            keySet.removeAll(dimensionNumLists);
            throw new KDBizException(ResManager.loadResFormat("公式“%1 解析错误：使用了错误的维度“%2”。",
                    "UserCreateFelExpress_6", "epm-eb-common",
                    name, keySet));
        }
        // Only the model's dimensions are visited; every dimension that is not skipped gets an
        // entry, possibly an empty set.
        for (String dimensionNumber : dimensionNumLists) {
            // 左侧存在行维度的，不过滤
            if (this.expressLeft.contains(dimensionNumber + ".")|| this.expressLeft.contains(dimensionNumber + "@")) {
                continue;
            }
            // 模板上的成员，以模板为准
            Set<String> templateValue = templateMembers.get(dimensionNumber);
            // 用户脚本执行范围
            Set<String> currentExprNumbers = this.dimentionMembers.get(dimensionNumber);
            // 用户脚本解析出的子孙成员
            Set<String> idescendantsNumber = this.idescendantsMembers.get(dimensionNumber);
            // 定义计算范围
            Set<String> calcScope = new HashSet<>(16);
            // 模板上的范围
            if(templateValue != null){
                calcScope.addAll(templateValue);
            }
            Set<String> userCreateScope = new HashSet<>(16);
            // 用户脚本上的范围
            if (CollectionUtils.isNotEmpty(currentExprNumbers)) {
                userCreateScope.addAll(currentExprNumbers);
            }
            //子孙成员在参考维度上添加成员
            if(CollectionUtils.isNotEmpty(idescendantsNumber)){
                for (String memberNumber : idescendantsNumber) {
                    //获取member所在的层次及所有子孙
                    List<Member> members = ModelCacheServiceHelper.getMember(model, dimensionNumber, memberNumber, RangeEnum.ALL.getIndex());
                    if (CollectionUtils.isNotEmpty(members)) {
                        // Each descendant root adds itself and all of its descendants to the
                        // scope, next to the template members and the other roots.
                        calcScope.addAll(members.stream().map(BaseCache::getNumber).collect(Collectors.toSet()));
                    }
                }
            }
            // Example: template {A,B,C} with scope {B,D} gives {B}; no template or descendant
            // members with scope {D} gives {D}; template {A} with no scope members keeps {A}.
            if(calcScope.isEmpty()){
                calcScope = userCreateScope;
            }else if(CollectionUtils.isNotEmpty(userCreateScope)){
                //不相交不添加
                calcScope.retainAll(userCreateScope);
            }
            // 交集为0 ，且模板自建执行，则不执行。
            if (isTemplateExecute && calcScope.isEmpty()) {
                // One empty dimension during template execution discards the whole result, not
                // just that dimension; any dimension absent from the left side that has no
                // template, descendant or scope members triggers this.
                return null;
            }
            // Outside template execution an empty set is stored as it is.
            filters.put(dimensionNumber, calcScope);
        }
        return filters;
    }

    @Override
    public String getId() {
        return this.id;
    }
    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Boolean getStatus() {
        return this.status;
    }

    @Override
    public Long getModel() {
        return this.model;
    }

    @Override
    public String getModelCube() {
        return this.modelCube;
    }

    @Override
    public String getExpression() {
        return this.expression;
    }

    @Override
    public String getExpressLeft() {
        return this.expressLeft;
    }

    @Override
    public boolean isTemplateExecute() {
        return this.isTemplateExecute;
    }

    /**
     * Changing this after construction changes whether getDimensionFilter may return null for an
     * empty dimension.
     */
    public void setTemplateExecute(boolean templateExecute) {
        isTemplateExecute = templateExecute;
    }
}
