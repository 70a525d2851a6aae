/*
 * Searches a JTree for nodes matching the text typed in a text component, and moves between
 * matches through a "search next" action. On the first press after any change, the action asks a
 * TreeNodeFinder for all matches to the current text and wraps them in a CyclicIterator. Each
 * press then selects, scrolls to and focuses the next match. Any edit to the text or change in the
 * tree model drops the iterator, so stale matches are never shown. When no element is available,
 * an info message is shown and focus returns to the text field.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.CyclicIterator;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.TreeNodeFinder;
import com.cydavik.cc.ui.utils.formatters.Formatter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * After setup, this service is providing a search capability for a given JTree
 */
public class TreeSearchService {

    private JTree tree;
    private SearchNextAction searchNextAction; 
    private JTextComponent textProducer;
    private TreeNodeFinder treeNodeFinder;
    private CyclicIterator cyclicIterator;
    private CCContext ctx;

    /**
     * Convenience form that wraps the single formatter in a list for the shared init.
     */
    public TreeSearchService(CCContext ctx, JTree tree, Formatter formatter, Comparator comparator,
                       JTextComponent textProducer) {
        List lstFormatters = new ArrayList();
        lstFormatters.add(formatter);
        init(ctx, tree, lstFormatters, comparator, textProducer);
    }
    
    public TreeSearchService(CCContext ctx, JTree tree, List lstFormatters, Comparator comparator,
                       JTextComponent textProducer) {
        init(ctx, tree, lstFormatters, comparator, textProducer);
    }

    private void init(CCContext ctx, JTree tree, List lstFormatters, Comparator comparator,
                            final JTextComponent textProducer) {
        this.ctx = ctx;
        this.tree = tree;
        this.textProducer = textProducer;
        treeNodeFinder = new TreeNodeFinder(tree, lstFormatters , comparator);
        // The action's label comes from the context's resource bundle, so the context must be
        // non-null.
        searchNextAction = new SearchNextAction(ctx.getResourceBundle().getString("btn_tree_search_next"));
        // Any insert, removal, change or restructure of the model clears the current matches.
        tree.getModel().addTreeModelListener(new TreeChangeListener());
        // Every kind of text edit resets the search, so the next press searches for the new text.
        textProducer.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                fireSearchedTextChanged();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireSearchedTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireSearchedTextChanged();
            }
        });

    }

    private class TreeChangeListener implements TreeModelListener {
        public void treeNodesChanged(TreeModelEvent e) {
            fireTreeChanged();
        }

        public void treeNodesInserted(TreeModelEvent e) {
            fireTreeChanged();
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            fireTreeChanged();
        }

        public void treeStructureChanged(TreeModelEvent e) {
            fireTreeChanged();
        }
    }

    private class SearchNextAction extends AbstractAction {

        public SearchNextAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            DefaultMutableTreeNode defaultMutableTreeNode;
            
            // A null iterator means this is the first press or a reset happened, so matches are
            // recomputed from the current text.
            if(cyclicIterator==null)
                init();

            // The iterator is kept after this message, so further presses repeat it until the text
            // or tree changes.
            if(!cyclicIterator.hasNext()) {
                fireNoElementFounded();
                return;
            }


           defaultMutableTreeNode = (DefaultMutableTreeNode)cyclicIterator.next();

            if(defaultMutableTreeNode != null) {
                highlightNode(defaultMutableTreeNode);
            }
        }
    }

    /**
     * Only clears the iterator; the search itself runs lazily on the next action.
     */
    public void reset() {
        List lstFoundedNodes = null;
        cyclicIterator = null;
    }

    /**
     * Public so callers can run the search eagerly; the action calls it when no iterator exists.
     */
    public void init() {
        String searchingText = getSearchedText();
        List lstFoundedNodes = treeNodeFinder.findAll(searchingText);
        cyclicIterator = new CyclicIterator(lstFoundedNodes);
    }

    private String getSearchedText() {
        return textProducer.getText();
    }

    /**
     * Walks parent links up to the root and then reverses the list, because TreePath expects root
     * first. For example, leaf C under B under root A collects [C, B, A] and yields the path A, B,
     * C.
     */
    public TreePath getPath(TreeNode node) {
        List list = new ArrayList();
        // Add all nodes to list
        while (node != null) {
            list.add(node);
            node = node.getParent();
        }
        Collections.reverse(list);
        // Convert array of nodes to TreePath
        return new TreePath(list.toArray());
    }

    private void fireNoElementFounded() {
        OptionPaneUtils.showInfoMessage(ctx,
                       ctx.getResourceBundle().getString("msg_searched_element_not_found") );
        // Returns focus so the user can edit the search text right away.
        textProducer.grabFocus();
    }

    private void fireSearchedTextChanged() {
       reset();
    }

    private void fireTreeChanged() {
        reset();
    }

    public SearchNextAction getSearchNextAction() {
        return searchNextAction;
    }

    public void setSearchNextAction(SearchNextAction searchNextAction) {
        this.searchNextAction = searchNextAction;
    }

    /**
     * Matches depend on how nodes are formatted into text, so changing the formatter clears them.
     */
    public void setFormatter(Formatter formatter) {
        treeNodeFinder.setFormatter(formatter);
        reset();
    }

    /**
     * hightlight in tree given node
     * @param treeNode  node to highlight in tree view
     */
    private void highlightNode(DefaultMutableTreeNode treeNode) {
        TreePath path = getPath(treeNode);
        path.getParentPath();
        // Scrolling expands and reveals the path before selecting it; focusing the tree makes the
        // selection show as focused.
        tree.scrollPathToVisible(path);
        tree.setSelectionPath(path);
        tree.grabFocus();
    }


 }
