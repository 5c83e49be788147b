package www.audatex.audatexmas.bean;

/**
 * Paint row of an estimate, with the same fields as a labour row.
 */
public class Paint extends Labour {
}
