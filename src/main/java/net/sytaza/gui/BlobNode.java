/*
 * One tree entry: depth, path segment, and its input path index, or -1 for folders.
 */
package net.sytaza.gui;

class BlobNode {

  final BlobSelectFragment frag;
  int depth;
  String name;
  int filenameId;

  public BlobNode (BlobSelectFragment frag, int depth, String name, int filenameId) {
    this.frag = frag;
    this.depth = depth;
    this.name = name;
    this.filenameId = filenameId;
  }
}
