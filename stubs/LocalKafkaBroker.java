// Stand-in for the Kafka cluster that evps-consumer is run against: a real single-node broker on
// localhost:9092 (spring-kafka-test's EmbeddedKafkaBroker) that auto-creates topics and runs until stopped.
import org.springframework.kafka.test.EmbeddedKafkaBroker;

public class LocalKafkaBroker {

	public static void main(String[] args) throws InterruptedException {
		EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1).kafkaPorts(9092);
		broker.afterPropertiesSet();
		System.out.println("Kafka broker started: " + broker.getBrokersAsString());
		Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
		Thread.currentThread().join();
	}
}
