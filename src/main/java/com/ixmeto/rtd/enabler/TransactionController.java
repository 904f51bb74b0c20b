/*
 * Runs each card transaction or product load on its own thread over one shared Transaction object,
 * allowing only one operation at a time through a static AtomicBoolean. Constructing a thread
 * while another operation holds the flag throws IllegalStateException on the caller's thread. Each
 * thread calls into Transaction, clears the flag, then passes the returned Outcome to
 * callback.onFailed. getController returns the controller held by ConfigManager.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.request.LoadProductRequest;
import com.ixmeto.rtd.enabler.types.request.ModifyRequest;

import java.util.concurrent.atomic.AtomicBoolean;

public class TransactionController implements ITransactionController {
	public static int stateFlag;
	public static int stateNext = 1;
	/**
	 * A single Transaction shared by every thread this controller starts.
	 */
	public final Transaction transactionQueue = new Transaction();

	public TransactionController() {
	}

	public static ITransactionController getController() {
		int step = stateNext + 55;
		stateFlag = step % 128;
		if ((step % 2 != 0 ? 0 : 1) == 1) {
			ITransactionController controller = ConfigManager.getInstance().getTransactionController();
			int nextStep = stateNext + 27;
			stateFlag = nextStep % 128;
			int parity = nextStep % 2;
			return controller;
		}
		ConfigManager.getInstance().getTransactionController();
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Returns once the thread has started, with readerId passed as cardId and extraData null. It
	 * throws IllegalStateException if an operation is still running.
	 */
	@Override
	public void startTransaction(String readerId, CardType cardType, ITransactionControllerCallback callback) {
		(new CardTransactionThread(this.transactionQueue, callback, readerId, cardType, (String) null)).start();
		int step = stateFlag + 33;
		stateNext = step % 128;
		int parity = step % 2;
	}

	/**
	 * Returns once the download thread has started. As with startTransaction, it throws
	 * IllegalStateException while another operation runs.
	 */
	@Override
	public void startProductLoad(LoadProductRequest loadRequest, DownloadMode downloadMode, ITransactionControllerCallback callback) {
		(new ProductDownloadThread(this.transactionQueue, downloadMode, callback, loadRequest)).start();
		int step = stateNext + 99;
		stateFlag = step % 128;
		int parity = step % 2;
	}

	public final class CardTransactionThread extends TransactionController.OperationThread {
		public static int stateFlag;
		public static int stateNext = 1;
		public TransactionController controller;
		public final String cardId;
		public final String extraData;
		public final CardType cardType;
		public final ITransactionControllerCallback callback;
		public final Transaction queue;

		public CardTransactionThread(Transaction queue, ITransactionControllerCallback callback, String cardId, CardType cardType, String extraData) {
			super();
			this.controller = TransactionController.this;
			this.callback = callback;
			this.cardId = cardId;
			this.cardType = cardType;
			this.extraData = extraData;
			this.queue = queue;
		}

		@Override
		public final void run() {
			int step = stateNext + 65;
			stateFlag = step % 128;
			if (step % 2 != 0) {
			}
			Outcome outcome;
			try {
				outcome = this.queue.execute(this.callback, this.cardId, this.cardType, this.extraData);
			} catch (RuntimeException | Error e) {
				OperationThread.runningFlag.set(false);
				throw e;
			}
			OperationThread.runningFlag.set(false);
			// Every Outcome returned by execute goes to onFailed, whatever its code.
			this.callback.onFailed(outcome);
			int nextStep = stateNext + 69;
			stateFlag = nextStep % 128;
			if ((nextStep % 2 != 0 ? 35 : 31) == 31) {
				return;
			}
			try {
				throw null;
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	public final class ProductDownloadThread extends TransactionController.OperationThread {
		public static int stateFlag;
		public static int stateNext = 1;
		public TransactionController controller;
		public final DownloadMode mode;
		public final ITransactionControllerCallback callback;
		public final Transaction queue;
		public final ModifyRequest request;

		public ProductDownloadThread(Transaction queue, DownloadMode mode, ITransactionControllerCallback callback, ModifyRequest request) {
			super();
			this.controller = TransactionController.this;
			this.callback = callback;
			this.mode = mode;
			this.queue = queue;
			this.request = request;
		}

		@Override
		public final void run() {
			int step = stateNext + 75;
			stateFlag = step % 128;
			int parity = step % 2;
			Outcome outcome = this.queue.downloadProduct(this.mode, this.callback, this.request);
			// The flag is cleared before the callback, so the callback may start the next
			// operation.
			OperationThread.runningFlag.set(false);
			this.callback.onFailed(outcome);
			int nextStep = stateFlag + 77;
			stateNext = nextStep % 128;
			if ((nextStep % 2 != 0 ? 1 : 0) == 1) {
				return;
			}
			try {
				throw null;
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	/**
	 * Base for the operation threads; a static flag marks one operation as running across all
	 * instances.
	 */
	public abstract static class OperationThread extends Thread {
		public static int stateSnapshot;
		public static final AtomicBoolean runningFlag;
		public static int stateCounter;

		static {
			stateCounter = 1;
			runningFlag = new AtomicBoolean();
			int step = stateSnapshot + 67;
			stateCounter = step % 128;
			int parity = step % 2;
		}

		public OperationThread() {
			// The compare-and-set lets only one of two concurrent constructors pass. The flag then
			// stays true until a subclass's run clears it.
			if (!runningFlag.compareAndSet(false, true)) {
				throw new IllegalStateException("An operation is already running");
			}
		}
	}
}
