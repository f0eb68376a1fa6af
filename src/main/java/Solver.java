/*
 * Keeps a table of the ten lowest scores in the record store named "mahjong", one decimal string
 * per record in rank order. submitScore reads every record, then deletes and recreates the store.
 * It merges in the new score and writes the best ten back, so record IDs restart at 1 and ID k+1
 * holds rank k. The store is opened in the constructor and stays open until closeStore.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Solver
{
   private RecordStore rs;
   /**
    * Shared read buffer for readRecord; writeUTF puts a 2-byte length before the digits, so ten
    * bytes hold up to eight digits.
    */
   private byte[] record = new byte[10];
   private ByteArrayInputStream bais = new ByteArrayInputStream(record);
   private DataInputStream dis = new DataInputStream(bais);
   private String rsName = "mahjong";
   private int[] scores;

   public Solver()
   {
       scores = new int[10];
       openStore();
   }

   /**
    * Closes any open store first; if opening fails, rs is left null.
    */
   private void openStore()
   {
      try
      {
         if (rs != null)
         {
            closeStore();
         }
         rs = RecordStore.openRecordStore(rsName, true);
      }catch(RecordStoreException e)
      {
         closeStore();
      }
   }

   /**
    * Copies record num into the shared buffer and decodes it with readUTF. reset moves the stream
    * back to the start so the next read begins at byte 0. Any failure gives null.
    */
   private String readRecord(int num)
   {
      String result = null;
      try
      {
         rs.getRecord(num, record, 0);
         result = dis.readUTF();
         dis.reset();
      }
      catch (Exception ex)
      {
         return null;
      }
      return result;
   }
   private int[] sortDescending(int[] values)
   {
     int t;
      for (int x=0;x<values.length;x++)
      {
         for (int y=0;y<values.length-x-1;y++)
         {
            if (values[y]<values[y+1])
            {
                t = values[y];
                values[y] = values[y+1];
                values[y+1] = t;
            }
         }
      }
      return values;
   }
   /**
    * Zeros in every slot but the last become 6000 first, so empty slots sort after real scores;
    * submitScore turns them back into 0. Example: {45, 0, 60, 50} becomes {45, 6000, 60, 50}, then
    * {45, 50, 60, 6000}.
    */
   private int[] sortAscending(int[] values)
   {
      for (int k=0;k<values.length-1;k++)
      {
         if (values[k]==0)
         {
            values[k]=6000;
         }
      }
      int t;
      for (int x=0;x<values.length;x++)
      {
         for (int y=0;y<values.length-x-1;y++)
         {
            if (values[y]>values[y+1])
            {
               t = values[y];
               values[y] = values[y+1];
               values[y+1] = t;
            }
         }
      }
      return values;
   }
   public int[] submitScore(int number)
   {
      int n=0;
      int[] result = new int[10];
      int[] sortScoresData = new int[11];
      String text = "";
      try
      {
         n = rs.getNumRecords();
         for (int k = 0; k < n; k++)
         {
            if (k < rs.getNumRecords())
            {
                  text = readRecord(k+1);
                  sortScoresData[k] = Integer.parseInt(text);
            }
            else
            {
               sortScoresData[k] = 0;
            }
         }
         // The store is deleted and reopened so saveScores adds ten fresh records starting again
         // at ID 1.
         closeStore();
         deleteStore();
         openStore();
      }
      catch (Exception e)
      {
         System.out.println(e.toString());
      }
      // The new score takes the eleventh slot; after sorting, only the first ten are kept, so the
      // highest of the eleven drops out.
      sortScoresData[10]=number;
      sortScoresData = sortAscending(sortScoresData);
      for (int k=0;k<10;k++)
      {
         if (sortScoresData[k] == 6000)
         {
            sortScoresData[k] = 0;
         }
         result[k] = sortScoresData[k];
      }
      saveScores(result);
      return result;
   }
   private void saveScores(int[] scoresData)
   {
      try
      {
         for (int u=0;u<10;u++)
         {
            writeRecord(String.valueOf(scoresData[u]));
         }
      }
      catch (Exception ex)
      {
         System.out.println("addSortingScore error!");
      }
   }
   /**
    * Appends one record in the writeUTF form that readRecord decodes; failures are ignored.
    */
   private void writeRecord(String str)
   {
      try
      {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         dos.writeUTF(str);
         dos.flush();
         byte[] bytes = baos.toByteArray();
         rs.addRecord(bytes, 0, bytes.length);
         baos.reset();
      }
      catch (Exception e) {}
   }

   /**
    * rs is cleared even when closing fails, so later calls treat the store as closed.
    */
   public void closeStore()
   {
     if (rs != null)
     {
         try
         {
             rs.closeRecordStore();
         }
         catch (RecordStoreException ex) {}
         
         rs = null;
     }
   }

   private void deleteStore()
   {
     try
     {
       RecordStore.deleteRecordStore(rsName); }
     catch (Exception ex) { System.out.println("deleteRecordStore error!" + ex.toString());
     }
   }
}
