/*
 * Detects a single ITSO card through CardManager and reads products from that card's directory,
 * reporting results to caller-supplied callbacks. detectCard wraps the caller's callback in
 * DetectCardCallbackAdapter, registers it with CardManager and runs one detection at once; a null
 * callback unregisters instead. detectSingleCard records the one ITSO card found as CardManager's
 * detected card, and getItsoCard later reads it back. readDirectory starts a ProductLoadThread
 * whose fetchProducts calls collectProducts against that detected card, so a card must have been
 * detected before products can be loaded. Most methods also step shared static counters modulo 128
 * and branch on their parity.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCard;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class ITSOFramework implements IITSOFramework {
	/**
	 * Static counters shared by the methods of this class; each update adds a constant and keeps
	 * the result in 0..127.
	 */
	public static int tickCounter = 1;
	public static final Logger logger = Logger.getLogger(ITSOFramework.class.getName());
	public static int tickSnapshot;

	static {
		int step = tickCounter + 105;
		tickSnapshot = step % 128;
		if ((step % 2 != 0 ? 38 : 51) == 38) {
			try {
				throw null;
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	/**
	 * Returns the card CardManager last recorded as detected, which detectSingleCard sets. It
	 * throws RTDEException with ERROR_CM_NOT_PRESENT when none is recorded and with
	 * ERROR_CM_UNSUPPORTED when the card is not an ITSOCard, and sneakyThrow lets that checked
	 * exception leave undeclared.
	 */
	public static ITSOCard getItsoCard() {
		try {
			int step = tickSnapshot + 81;
			tickCounter = step % 128;
			int parity = step % 2;
			if (CardManager.getInstance().getDetectedCard() == null) {
				throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "No card has been detected");
			}
			if (!(CardManager.getInstance().getDetectedCard() instanceof ITSOCard)) {
				throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Detected card is not an ITSO card");
			}
			ITSOCard card = (ITSOCard) CardManager.getInstance().getDetectedCard();
			int nextStep = tickSnapshot + 61;
			tickCounter = nextStep % 128;
			int nextParity = nextStep % 2;
			return card;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Returns the shared class logger, which the adapter uses to log events it drops.
	 */
	public static Logger getLogger() {
		int step = tickSnapshot + 17;
		tickCounter = step % 128;
		if ((step % 2 == 0 ? 0 : 1) == 1) {
			return logger;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Returns whichever framework ConfigManager holds, which need not be this instance.
	 */
	public static IITSOFramework getFramework() {
		int step = tickCounter + 37;
		tickSnapshot = step % 128;
		int parity = step % 2;
		IITSOFramework framework = ConfigManager.getInstance().getFramework();
		int nextStep = tickSnapshot + 115;
		tickCounter = nextStep % 128;
		int nextParity = nextStep % 2;
		return framework;
	}

	@Override
	public void readDirectory(IITSOFrameworkCallback callback, DirEntry... entries) {
		// Captured so the anonymous thread below calls collectProducts on this instance with the
		// caller's entries.
		ITSOFramework itsoFramework = this;
		// Product loading runs on a new thread, so readDirectory returns right after start and the
		// products or error code arrive later through the callback on that thread.
		itsoFramework.new ProductLoadThread(callback) {
			public static int tickSnapshot;
			public static int tickCounter = 1;

			@Override
			public final List<Product> fetchProducts() {
				int step = tickCounter + 81;
				tickSnapshot = step % 128;
				if ((step % 2 != 0 ? 81 : 43) != 81) {
					// An RTDEException from getItsoCard inside collectProducts is caught by
					// ProductLoadThread.run and turned into callback.onError.
					List<Product> list = itsoFramework.collectProducts(entries);
					int nextStep = tickSnapshot + 107;
					tickCounter = nextStep % 128;
					if ((nextStep % 2 == 0 ? 73 : 44) != 73) {
						return list;
					}
					try {
						int trap = 1 / 0;
						return list;
					} catch (Throwable e) {
						throw e;
					}
				}
				itsoFramework.collectProducts(entries);
				try {
					throw null;
				} catch (Throwable e) {
					throw e;
				}
			}
		}.start();
		int step = tickSnapshot + 121;
		tickCounter = step % 128;
		if ((step % 2 == 0 ? 1 : 0) != 0) {
			try {
				int trap = 80 / 0;
				return;
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	@Override
	public void detectCard(IDetectCardCallback callback, boolean includeIgnored, String... readerIds) {
		int counter = ITSOFramework.tickCounter;
		int step = counter + 67;
		tickSnapshot = step % 128;
		int parity = step % 2;
		if ((callback == null ? 32 : 35) != 32) {
			DetectCardCallbackAdapter adapter = new DetectCardCallbackAdapter(callback, includeIgnored, readerIds);
			CardManager.getInstance().setCallback(adapter);
			DetectCardCallbackAdapter.runDetection(adapter);
			return;
		}
		counter += 119;
		tickSnapshot = counter % 128;
		if ((counter % 2 != 0 ? 0 : 1) != 1) {
			// A null callback only unregisters the current adapter; no detection runs.
			CardManager.getInstance().setCallback(null);
			try {
				int trap = 51 / 0;
			} catch (Throwable e) {
				throw e;
			}
		} else {
			CardManager.getInstance().setCallback(null);
		}
	}

	/**
	 * Returns the information of the one ITSO card present and records it as detected. For
	 * example, no card gives null, and two cards give RTDEException ERROR_CM_MULTIPLE_PRESENT with
	 * the message "2 ITSO cards present".
	 */
	public CardInformation detectSingleCard(boolean includeBlockedReaders, String... readersToExclude) {
		try {
			int step = tickCounter + 7;
			tickSnapshot = step % 128;
			List detectedCards;
			multiple: {
				if ((step % 2 != 0 ? 0 : 1) != 1) {
					detectedCards = CardManager.getInstance().getCardsOfType(ITSOCard.class, includeBlockedReaders, readersToExclude);
					// The detected card is cleared before the count is checked, so an empty or
					// ambiguous result leaves no earlier card for getItsoCard to return.
					CardManager.getInstance().setDetectedCard(null);
					if (detectedCards.size() > 1) {
						break multiple;
					}
				} else {
					detectedCards = CardManager.getInstance().getCardsOfType(ITSOCard.class, includeBlockedReaders, readersToExclude);
					CardManager.getInstance().setDetectedCard(null);
					if (detectedCards.size() > 1) {
						break multiple;
					}
				}
				if (detectedCards.size() == 1) {
					RTDEException error;
					failed: {
						valid: {
							try {
								if (false) {
									throw (RTDEException) null;
								}
								// Only a card marked invalidated is refreshed; a valid card goes
								// straight to being recorded.
								if (!((ITSOCard) detectedCards.get(0)).isInvalidated()) {
									break valid;
								}
							} catch (RTDEException e) {
								error = e;
								break failed;
							}
							int refreshStep = tickCounter + 123;
							tickSnapshot = refreshStep % 128;
							int refreshParity = refreshStep % 2;
							try {
								if (false) {
									throw (RTDEException) null;
								}
								Logger log;
								if ((refreshParity != 0 ? 97 : 49) != 97) {
									log = logger;
									log.finer("Card invalidated, refreshing...");
									((ITSOCard) detectedCards.get(0)).refresh();
								} else {
									log = logger;
									log.finer("Card invalidated, refreshing...");
									((ITSOCard) detectedCards.get(0)).refresh();
								}
								log.finer("Card refreshed.");
							} catch (RTDEException e) {
								error = e;
								break failed;
							}
						}
						CardInformation information;
						try {
							if (false) {
								throw (RTDEException) null;
							}
							// Recorded before its information is read, so getItsoCard and
							// collectProducts see this card afterwards.
							CardManager.getInstance().setDetectedCard((CardHandler) detectedCards.get(0));
							information = ((ITSOCard) detectedCards.get(0)).getCardInformation();
						} catch (RTDEException e) {
							error = e;
							break failed;
						}
						int lastStep = tickSnapshot + 105;
						tickCounter = lastStep % 128;
						int lastParity = lastStep % 2;
						return information;
					}
					// Card removal during refresh or read (ERROR_CM_NOT_PRESENT) ends in the same
					// null result as no card; any other error code is rethrown.
					if (error.getOutcome().getCode() != Outcome.Code.ERROR_CM_NOT_PRESENT) {
						throw error;
					}
				}
				return null;
			}
			// Reached only through break multiple, that is when more than one ITSO card was found.
			throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_MULTIPLE_PRESENT), detectedCards.size() + " ITSO cards present");
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * One product is appended for each provided entry that equals the card's directory entry at
	 * the same index. Null entries are skipped and mismatches are only logged, so an empty or
	 * all-stale input returns an empty list. Throws like getItsoCard when no ITSO card is detected.
	 */
	public List<Product> collectProducts(DirEntry... providedEntries) {
		// The card's directory is read once and is the reference for every provided entry below.
		ITSOCard itsoCard = ITSOFramework.getItsoCard();
		Directory detectedDirectory = itsoCard.getDirectory();
		List<Product> outputEntries = new ArrayList<>();
		int length = providedEntries.length;
		int step = tickSnapshot + 97;
		tickCounter = step % 128;
		int parity = step % 2;
		int index = 0;
		while (index < length) {
			int loopStep = tickSnapshot + 125;
			tickCounter = loopStep % 128;
			if ((loopStep % 2 == 0 ? 23 : 24) == 24) {
				DirEntry entry = providedEntries[index];
				if (entry == null) {
					logger.fine("Skipping provided directory empty (empty)");
				} else if (entry.equals(detectedDirectory.getEntry(entry.getIndex()))) {
					int addStep = tickSnapshot + 125;
					tickCounter = addStep % 128;
					if ((addStep % 2 == 0 ? 1 : 0) != 0) {
						outputEntries.add(itsoCard.getProduct(entry.getIndex()));
						try {
							throw null;
						} catch (Throwable e) {
							throw e;
						}
					}
					outputEntries.add(itsoCard.getProduct(entry.getIndex()));
				} else {
					// Builds a class-name@hex-hash label for the entry for the warning.
					String description = entry.getClass().getSimpleName() + '@' + Integer.toHexString(entry.hashCode());
					logger.warning(description + " doesn't match dir entry at position " + entry.getIndex());
				}
				index++;
				continue;
			}
			DirEntry entry = providedEntries[index];
			try {
				throw null;
			} catch (Throwable e) {
				throw e;
			}
		}
		return outputEntries;
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Runs a subclass's fetchProducts on its own thread and hands the result to the callback; the
	 * enclosing framework is kept in framework.
	 */
	public abstract class ProductLoadThread extends Thread {
		public static int tickSnapshot;
		public static int tickCounter = 1;
		public ITSOFramework framework;
		public final IITSOFrameworkCallback callback;

		public ProductLoadThread(IITSOFrameworkCallback callback) {
			super();
			this.framework = ITSOFramework.this;
			this.callback = callback;
		}

		@Override
		public void run() {
			int step = tickCounter + 63;
			tickSnapshot = step % 128;
			int parity = step % 2;
			try {
				if (false) {
					throw (RTDEException) null;
				}
				// Exactly one of onProductsLoaded or onError is called for an RTDEException; any
				// other exception is not caught here and ends the thread without a callback.
				this.callback.onProductsLoaded(this.fetchProducts());
			} catch (RTDEException e) {
				this.callback.onError(e.getOutcome().getCode());
				return;
			}
			int nextStep = tickCounter + 95;
			tickSnapshot = nextStep % 128;
			if ((nextStep % 2 != 0 ? 0 : 1) != 1) {
				try {
					int trap = 38 / 0;
					return;
				} catch (Throwable e) {
					throw e;
				}
			}
		}

		public abstract List<Product> fetchProducts();
	}

	/**
	 * Sits between CardManager and the caller's callback, filtering card events by reader id. With
	 * includeIgnored true, the reader list names the readers to accept; with false, it names the
	 * readers to skip.
	 */
	public final class DetectCardCallbackAdapter implements IDetectCardCallback {
		public static int tickSnapshot;
		public static int tickCounter = 1;
		public ITSOFramework framework = ITSOFramework.this;
		public final IDetectCardCallback cb;
		public final boolean includeIgnored;
		public final List<String> ignoredReaders;
		public final String[] ignoredReadersArray;

		public DetectCardCallbackAdapter(IDetectCardCallback cb, boolean includeIgnored, String... ignoredReaders) {
			this.cb = cb;
			this.includeIgnored = includeIgnored;
			this.ignoredReadersArray = ignoredReaders;
			// Arrays.asList gives a list view over the same array; the list serves contains
			// lookups and the array is passed on to detectSingleCard.
			this.ignoredReaders = Arrays.asList(ignoredReaders);
		}

		/**
		 * Runs one detection for the given adapter and reports to its wrapped callback.
		 */
		public static void runDetection(DetectCardCallbackAdapter adapter) {
			int step = tickCounter + 75;
			tickSnapshot = step % 128;
			int parity = step % 2 != 0 ? 0 : 1;
			adapter.detectAndNotify();
			if (parity == 0) {
				try {
					int trap = 1 / 0;
				} catch (Throwable e) {
					throw e;
				}
			}
		}

		@Override
		public final void onError(Outcome.Code errorCode) {
			int step = tickCounter + 43;
			tickSnapshot = step % 128;
			if ((step % 2 != 0 ? 18 : 17) != 18) {
				this.cb.onError(errorCode);
			} else {
				this.cb.onError(errorCode);
				try {
					int trap = 18 / 0;
				} catch (Throwable e) {
					throw e;
				}
			}
			int nextStep = tickSnapshot + 85;
			tickCounter = nextStep % 128;
			if ((nextStep % 2 == 0 ? 75 : 28) != 75) {
				return;
			}
			try {
				int trap = 50 / 0;
				return;
			} catch (Throwable e) {
				throw e;
			}
		}

		/**
		 * Runs detectSingleCard with this adapter's settings and forwards the outcome: card
		 * information goes to cb.onCardFound, and the code of an RTDEException goes to cb.onError.
		 * A null result, meaning no card, notifies nothing.
		 */
		public final void detectAndNotify() {
			notFound: {
				CardInformation information;
				RTDEException error;
				try {
					if (false) {
						throw (RTDEException) null;
					}
					information = this.framework.detectSingleCard(this.includeIgnored, this.ignoredReadersArray);
					if ((information != null ? 46 : 94) != 46) {
						break notFound;
					}
				} catch (RTDEException e) {
					error = e;
					this.cb.onError(error.getOutcome().getCode());
					return;
				}
				int step = tickSnapshot + 95;
				tickCounter = step % 128;
				int parity = step % 2;
				try {
					if (false) {
						throw (RTDEException) null;
					}
					if ((parity == 0 ? 0 : 1) != 0) {
						this.cb.onCardFound(information);
						break notFound;
					}
					this.cb.onCardFound(information);
				} catch (RTDEException e) {
					error = e;
					this.cb.onError(error.getOutcome().getCode());
					return;
				}
				try {
					throw null;
				} catch (Throwable e) {
					throw e;
				}
			}
			int step = tickSnapshot + 7;
			tickCounter = step % 128;
			if (step % 2 != 0) {
				return;
			}
			try {
				throw null;
			} catch (Throwable e) {
				throw e;
			}
		}

		/**
		 * Decides whether an event from the card's reader is accepted. Example with ignoredReaders
		 * ["R1"] and a card in R1: includeIgnored true accepts it, false rejects it; a card in R2
		 * gives the opposite results.
		 */
		public final boolean matchesFilter(CardInformation cardInfo) {
			int step = tickCounter + 119;
			int snapshot = step % 128;
			tickSnapshot = snapshot;
			int parity = step % 2;
			if ((this.includeIgnored ? 47 : 28) != 28) {
				snapshot += 119;
				tickCounter = snapshot % 128;
				int nextParity = snapshot % 2;
				if (this.ignoredReaders.contains(cardInfo.getReaderId())) {
					return true;
				}
			}
			if ((!this.includeIgnored ? 1 : 0) != 1 || (!this.ignoredReaders.contains(cardInfo.getReaderId()) ? 95 : 33) == 33) {
				int nextStep = tickSnapshot + 105;
				tickCounter = nextStep % 128;
				if ((nextStep % 2 == 0 ? 25 : 87) != 87) {
					try {
						int trap = 81 / 0;
						return false;
					} catch (Throwable e) {
						throw e;
					}
				}
				return false;
			}
			return true;
		}

		@Override
		public final void onCardFound(CardInformation cardInfo) {
			int step = tickSnapshot + 61;
			tickCounter = step % 128;
			if ((step % 2 == 0 ? 52 : 6) == 6) {
				if ((this.matchesFilter(cardInfo) ? 82 : 72) != 82) {
					ITSOFramework.getLogger().info("Ignoring info for card detected in reader " + cardInfo.getReaderId());
					int nextStep = tickCounter + 13;
					tickSnapshot = nextStep % 128;
					int nextParity = nextStep % 2;
					return;
				}
				this.detectAndNotify();
				return;
			}
			this.matchesFilter(cardInfo);
			try {
				throw null;
			} catch (Throwable e) {
				throw e;
			}
		}

		@Override
		public final void onCardUpdated(CardInformation cardInfo) {
			int step = tickCounter + 47;
			tickSnapshot = step % 128;
			int parity = step % 2;
			if ((this.matchesFilter(cardInfo) ? 0 : 1) != 0) {
				ITSOFramework.getLogger().info("Ignoring info for card removed from reader " + cardInfo.getReaderId());
				return;
			}
			int nextStep = tickSnapshot + 49;
			tickCounter = nextStep % 128;
			if ((nextStep % 2 == 0 ? 51 : 80) != 51) {
				this.cb.onCardUpdated(cardInfo);
				return;
			}
			this.cb.onCardUpdated(cardInfo);
			try {
				throw null;
			} catch (Throwable e) {
				throw e;
			}
		}
	}
}
