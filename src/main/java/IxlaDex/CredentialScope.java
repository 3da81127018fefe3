/*
 * Lists three credential scopes: database, user or none.
 */
package IxlaDex;

enum CredentialScope
{
    DATABASE,
    USER,
    NONE
}
