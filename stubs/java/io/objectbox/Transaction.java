// Stand-in for ObjectBox Transaction: only a type in the cursor signatures; the in-memory store
// has no transactions, so boxes hand the cursors none.
package io.objectbox;

public class Transaction {
}
