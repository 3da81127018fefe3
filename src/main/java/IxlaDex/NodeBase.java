package IxlaDex;

/**
 * Base of the nodes of the index trees.
 */
abstract class NodeBase {
}
