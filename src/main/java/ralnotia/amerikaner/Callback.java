package ralnotia.amerikaner;

/**
 * Interface for tilbakekall med to objekter og en hendelseskode.
 */
public interface Callback {
	/**
	 * Both objects and the event code are passed on as given; each implementer defines their
	 * meaning.
	 */
	void onEvent(Object data1, int event, Object data2);
}
