/*
 * Flattens a rule tree into a list of named leaf-condition rows and builds two strings from it.
 * The first is a readable expression with localized labels and SQL operators. The second is
 * compact: it writes each row's name ("Rule0", "Rule1", ...) joined by "&" and "|". The
 * constructor fixes the order: makeRuleRows walks the tree and fills the row list and the
 * rule-to-row map, giveRowsNumbers names the rows, and then getTreeString and makeValidateString
 * recurse over the same tree. A category leaf whose category cannot be found marks the rule
 * invalid and leaves both strings empty.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.BinaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.UnaryCompoundRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.AbstractRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.AppliancePropertyRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeCategoryRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeInterfaceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeNameRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.AndOperator;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used for decompressing the selected rules tree in the GUI, making it possible to show <br>
 * a generated SQL. <br>
 * <p>
 * For non-compressed rules we don't need a decompressor since we may be able to generate SQL simply by iterating <br>
 * through the rule tree. But for compressed rules this is not possible and a decompressor is needed.
 */
public class RuleTreeDecompresor {
    private CCContext ctx;
    private CCResourceBundle resource;
    private Rule rootRule;
    /**
     * Keys are the leaf rules and unary wrappers visited by makeRuleRows; values are rows taken
     * from lstRuleRows, so equal leaves share one row object and one name.
     */
    private Map ruleToRuleRow;
    /**
     * Rows in order of first appearance during the depth-first walk; a row's position becomes the
     * suffix of its name.
     */
    private List lstRuleRows;
    private String fullRuleString;
    private String validateString;
    private boolean nodeRule;
    /**
     * Starts true and is set false by makeRuleRow when a category is missing; since later leaves
     * are only visited while it is true, it stays false for the rest of the walk.
     */
    private boolean validRule;
    /**
     * Collects missing category names, each followed by ", ", which getDeletedCategories strips
     * from the end.
     */
    private StringBuffer deletedCategories;

    /**
     * Constructor
     * @param ctx Common context object.
     * @param rootRule Rule to be decompressed.
     * @param nodeRule Defines type of rule (node/appliance).
     */
    public RuleTreeDecompresor(CCContext ctx, Rule rootRule, boolean nodeRule) {
        this.ctx = ctx;
        this.rootRule = rootRule;
        this.nodeRule = nodeRule;
        this.resource = ctx.getResourceBundle();

        // Must be true before the walk, because makeRuleRows only processes leaves while it holds.
        validRule = true;
        this.deletedCategories = new StringBuffer();
        this.ruleToRuleRow = new HashMap();
        this.lstRuleRows = new ArrayList();
        // Rows must exist and be named before makeValidateString runs, since it reads names
        // through ruleToRuleRow.
        this.makeRuleRows(rootRule);
        this.giveRowsNumbers();

        // Leaves skipped after a missing category have no map entry, and makeValidateString needs
        // one for every leaf, so both strings are left empty instead.
        if (!validRule) {
            fullRuleString = "";
            validateString = "";
        } else {
            // getTreeString must run first: makeValidateString replaces the inner rule of some
            // unary rules in the caller's tree, and the full string is meant to show the tree as
            // given.
            this.fullRuleString = getTreeString(rootRule);
            this.validateString = this.makeValidateString(this.rootRule);
        }
    }

    /**
     * Gives numbers to all elements in row list.
     */
    private void giveRowsNumbers() {
        // Names follow list order, so rows [a, b, c] become Rule0, Rule1, Rule2; a leaf equal to
        // an earlier row reuses that row and its name.
        int n = this.lstRuleRows.size();
        for (int i = 0; i < n; i++) {
            SimpleRuleRow row = (SimpleRuleRow) lstRuleRows.get(i);
            row.setName("Rule" + i);
        }
    }

    /**
     * Returns full rule string for input rule.
     * @return Full rule.
     */
    public String getRuleFullString() { return fullRuleString; }

    /**
     * Returns validate string for input rule.
     * @return Validate rule.
     */
    public String getRuleValidateString() { return validateString; }

    /**
     * Returns list of rule rows.
     * @return List of rule rows.
     */
    public List getRuleRows() { return lstRuleRows; }

    /**
     * Returns full rule string for input rule.
     * @param rule Rule of interest.
     * @return Rule as a string.
     */
    private String getTreeString(Rule rule) {
        StringBuffer sbText = new StringBuffer();

        if (rule instanceof BinaryCompoundRule) {
            BinaryCompoundRule binRule = (BinaryCompoundRule) rule;
            String firstRuleString = getTreeString(binRule.getFirstRule());
            String secondRuleString = getTreeString(binRule.getSecondRule());
            // Identical sides collapse to one, so "X" combined with "X" yields "X" rather than "(
            // X op X )".
            if (firstRuleString != null && secondRuleString != null && firstRuleString.equals(secondRuleString) == false) {
                sbText.append("( ");
                sbText.append(firstRuleString);
                sbText.append(" " + binRule.getOperator().toSql() + " ");
                sbText.append(secondRuleString);
                sbText.append(" )");
            } else {
                sbText.append(firstRuleString);
            }
        } else if (rule instanceof UnaryCompoundRule) {
            UnaryCompoundRule unRule = (UnaryCompoundRule) rule;
            // A unary rule is rendered as "( op operand )", using the operator's SQL form.
            sbText.append("( ");
            sbText.append(unRule.getOperator().toSql() + " ");
            sbText.append(getTreeString(unRule.getRule()));
            sbText.append(" )");
        } else if (rule instanceof AbstractRule) {
            AbstractRule absRule = (AbstractRule) rule;
            // Only leaf types that match the node/appliance mode produce text; any other leaf
            // contributes an empty string.
            if (nodeRule) {
                if (absRule instanceof NodeNameRule) {
                    sbText.append(resource.getString("rule_node_name") + absRule.getOperation().toUser() + absRule.getValue());
                } else if (absRule instanceof NodeInterfaceTypeRule) {
                    sbText.append(resource.getString("rule_node_interface_type") + absRule.getOperation().toUser() + absRule.getValue());
                } else if (absRule instanceof NodeCategoryRule) {
                    // Category leaves show the rule's own name instead of a bundle label.
                    sbText.append(absRule.getName() + absRule.getOperation().toUser() + absRule.getValue());
                }
            } else {
                if (absRule instanceof ApplianceNameRule) {
                    sbText.append(resource.getString("rule_appliance_name") + absRule.getOperation().toUser() + absRule.getValue());
                } else if (absRule instanceof ApplianceTypeRule) {
                    sbText.append(resource.getString("rule_appliance_type") + absRule.getOperation().toUser() + absRule.getValue());
                } else if (absRule instanceof ApplianceCategoryRule) {
                    sbText.append(absRule.getName() + absRule.getOperation().toUser() + absRule.getValue());
                } else if (absRule instanceof AppliancePropertyRule) {
                   // Property leaves are labelled by the name a RuleDefinition derives from the
                   // "rule_appliance_ip_address" text, the same definition makeRuleRow builds for
                   // them.
                   sbText.append(new RuleDefinition(resource.getString("rule_appliance_ip_address"),
                            AppliancePropertyRule.class).getRuleName()  +absRule.getOperation().toUser() + absRule.getValue());
                }
            }
        }
       
        return sbText.toString();
    }

    /**
     * Extracts rule rows from input rule.
     * @param rule Rule of interest.
     */
    private void makeRuleRows(Rule rule) {
        // Depth-first, first operand before second, which fixes the row order and therefore the
        // row names.
        if (rule instanceof BinaryCompoundRule) {
            BinaryCompoundRule binRule = (BinaryCompoundRule) rule;
            makeRuleRows(binRule.getFirstRule());
            makeRuleRows(binRule.getSecondRule());
        } else if (rule instanceof UnaryCompoundRule && validRule) {
            UnaryCompoundRule unRule = (UnaryCompoundRule) rule;
            Rule aRule = unRule.getRule();
            // This is the same reduction makeValidateString later writes into the tree, so both
            // sides agree on which leaf a row stands for.
            if(aRule instanceof BinaryCompoundRule && (((BinaryCompoundRule)aRule).getFirstRule() instanceof AppliancePropertyRule)){
                aRule = ((BinaryCompoundRule)aRule).getFirstRule();
            }
            AbstractRule absRule = (AbstractRule) aRule;
            SimpleRuleRow simpleRow = this.makeRuleRow(absRule);
            // Null means the category is missing and validRule is now false; no row and no map
            // entry are added.
            if (simpleRow == null) {
                return;
            }
            simpleRow.setPrefix(unRule.getOperator());

            // An existing equal row is reused so the same condition keeps a single name, and the
            // map then points at the stored row rather than the new one.
            int index = this.lstRuleRows.indexOf(simpleRow);
            if (index >= 0) {
                simpleRow = (SimpleRuleRow) lstRuleRows.get(index);
            } else {
                this.lstRuleRows.add(simpleRow);
            }
            ruleToRuleRow.put(unRule, simpleRow);
        } else if (rule instanceof AbstractRule && validRule) {
            SimpleRuleRow simpleRow = this.makeRuleRow((AbstractRule) rule);
            if (simpleRow == null) {
                return;
            }
            int index = this.lstRuleRows.indexOf(simpleRow);
            if (index >= 0) {
                simpleRow = (SimpleRuleRow) lstRuleRows.get(index);
            } else {
                this.lstRuleRows.add(simpleRow);
            }
            ruleToRuleRow.put(rule, simpleRow);
        }
    }

    /**
     * Returns validate rule string for input rule.
     * @param rule Rule of interest.
     * @return Rule as a string.
     */
    private String makeValidateString(Rule rule){
        // Mirrors getTreeString but writes row names, so it relies on ruleToRuleRow holding an
        // entry for every leaf and unary rule reached.
        StringBuffer sbText = new StringBuffer();

        if(rule instanceof BinaryCompoundRule)  {
            BinaryCompoundRule binRule = (BinaryCompoundRule)rule;
            String firstRuleString = makeValidateString(binRule.getFirstRule());
            String secondRuleString = makeValidateString(binRule.getSecondRule());
            // The same collapse applies to names, so two leaves sharing a row give "Rule0" rather
            // than "( Rule0 & Rule0 )".
            if(firstRuleString != null && secondRuleString != null && firstRuleString.equals(secondRuleString) == false){
                sbText.append("( ");
                sbText.append(firstRuleString);
                String operator = null;
                // Any operator other than AndOperator is written as "|"; an And of the rows Rule0
                // and Rule1 gives "( Rule0 & Rule1 )".
                if(binRule.getOperator() instanceof AndOperator)
                    operator = "&";
                else
                    operator = "|";
                sbText.append(" " + operator +" ");
                sbText.append(secondRuleString);
                sbText.append(" )");
            } else {
                sbText.append(firstRuleString);
            }
        } else if(rule instanceof UnaryCompoundRule) {
            // The unary operator is not written here; it travels with the row as its prefix.
            Rule uRule = ((UnaryCompoundRule)rule).getRule();
            
            //
            // a compound rule starting with an appliance property rule is reduced to that property rule
            //
            if(uRule instanceof BinaryCompoundRule && (((BinaryCompoundRule)uRule).getFirstRule() instanceof AppliancePropertyRule)){
                ((UnaryCompoundRule)rule).setRule(((BinaryCompoundRule)uRule).getFirstRule());
            }
            // The row is looked up by the unary rule itself, the key makeRuleRows stored.
            SimpleRuleRow row = (SimpleRuleRow)ruleToRuleRow.get(rule);
            sbText.append(row.getName());
        } else if(rule instanceof AbstractRule)  {
            SimpleRuleRow row = (SimpleRuleRow)ruleToRuleRow.get(rule);
            sbText.append(row.getName());
        }

        return sbText.toString();
    }

    /**
     * Creates rule row from input rule.
     * @param absRule Rule of interest.
     * @return Instance of SimpleRuleRow class.
     */
    private SimpleRuleRow makeRuleRow(AbstractRule absRule) {
        // Builds a row whose definition comes from a localized label or, for category leaves, from
        // the Category found by name; a leaf type outside the current mode still yields a row,
        // with a null definition.
        RuleDefinition definition = null;
        validRule = true;
        if (nodeRule) {
            if(absRule instanceof NodeNameRule) {
                definition = new RuleDefinition(resource.getString("rule_node_name"), NodeNameRule.class);
            } else if(absRule instanceof NodeInterfaceTypeRule) {
                definition = new RuleDefinition(resource.getString("rule_node_interface_type"), NodeInterfaceTypeRule.class);
            } else if(absRule instanceof NodeCategoryRule) {
                String name = ((NodeCategoryRule)absRule).getName();
                // A null result means no category with that name exists any more, which makes the
                // whole rule invalid.
                Category categ = ctx.getAccess().getCategoryAccess().findCategoryByName(name);
                if (categ != null) {
                    definition = new RuleDefinition(categ, NodeCategoryRule.class);
                } else {
                    // Appends the name with a trailing ", " that getDeletedCategories removes.
                    this.deletedCategories.append(name + ", ");
                    validRule = false;
                }
            }
        } else {
            if(absRule instanceof ApplianceNameRule) {
                definition = new RuleDefinition(resource.getString("rule_appliance_name"), ApplianceNameRule.class);
            } else if(absRule instanceof ApplianceTypeRule) {
                definition = new RuleDefinition(resource.getString("rule_appliance_type"), ApplianceTypeRule.class);
            } else if(absRule instanceof ApplianceCategoryRule) {
                String name = ((ApplianceCategoryRule)absRule).getName();
                Category categ = ctx.getAccess().getCategoryAccess().findCategoryByName(name);
                if (categ != null) {
                    definition = new RuleDefinition(categ, ApplianceCategoryRule.class);
                } else {
                    validRule = false; //this rule references a deleted category -- this is invalid
                    this.deletedCategories.append(name + ", ");
                }
            } else if(absRule instanceof AppliancePropertyRule){
                  definition = new RuleDefinition(resource.getString("rule_appliance_ip_address"), AppliancePropertyRule.class);
            }
        }
        RuleOperation operation = absRule.getOperation();
        Object value = absRule.getValue();
        // Operation and value are read before this check but only used in the row built below.
        if (!validRule) {
            return null;
        }

        // The row starts with no name and no prefix; giveRowsNumbers and makeRuleRows fill them
        // in.
        return new SimpleRuleRow(null, definition, operation, value, null);
    }

    /**
     * Tells if the rule is valid or not.
     * <p/>
     * The rule is valid if does not refer to deleted categories
     *
     * @return True if rule is valid, false otherwise.
     */
    public boolean isValidRule() {
        // Reflects the whole walk: after the first missing category no further leaves are
        // processed, so it stays false.
        return validRule;
    }

    /**
     * Returns the last set of deleted categories.
     * @return Set of deleted categories.
     */
    public String getDeletedCategories() {
        // Holds at most one name, since no further leaves are processed after the first missing
        // category.
        String deletedCategories = this.deletedCategories.toString();
        if (deletedCategories.length() > 0) {
            // Removes the final ", " separator, e.g. "Servers, " becomes "Servers"; an empty
            // buffer is returned as "".
            deletedCategories = deletedCategories.substring(0, deletedCategories.length() - 2);
        }
        return deletedCategories;
    }
}
