package com.brivavia.dorado.stk.common.collections.tree.node;

/**
 * 树节点，由{@link com.brivavia.dorado.stk.common.collections.tree.Tree}保存。
 */
public class Node {
}
