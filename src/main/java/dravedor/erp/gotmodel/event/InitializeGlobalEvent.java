package dravedor.erp.gotmodel.event;

/**
 * Published after the whole model was re-read.
 */
public class InitializeGlobalEvent {
}
