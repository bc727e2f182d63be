// Stand-in for the DalneLio formula library (dalnelio.niltonvasques.com.dalnelio), not the real library.
// Its two callers (FormNumeric, FormTableRowsFragment) only create one before working out a formula
// themselves; nothing else of it is called.
package dalnelio.niltonvasques.com.dalnelio;

public class DalneLio {
    public DalneLio() {
    }
}
